/*
 * Holds one feed pack. Gson fills it through the no-argument constructor, or code builds it with
 * the six-argument one, and the defaults keep pack_is_premium false and stickers empty when the
 * JSON leaves them out.
 */
package ralnodor.stickersforwhatsapp.data.serverresponce;

import java.io.Serializable;
import java.util.ArrayList;

/** One pack of the sticker feed; stickers holds the URLs of its preview images. */
public class StickerPacks implements Serializable {
    public String sticker_pack_id;
    public String sticker_pack_name;
    public String publisher;
    public String sticker_pack_zip_url;
    /**
     * This is a boxed Boolean, so a JSON null leaves it null, and callers such as PackViewModel
     * test it with == true, which treats null as false.
     */
    public Boolean pack_is_premium = false;
    public ArrayList<String> stickers = new ArrayList<>();
    public String stickers_count = "";
    public String first_ad_name = "";
    public String first_ad_pic;
    public String first_ad_url;
    public String second_ad_pic;
    public String second_ad_url;

    public StickerPacks() {
    }

    public StickerPacks(boolean premium, String id, String name, String zipUrl, String publisher,
                        ArrayList<String> stickers) {
        this.pack_is_premium = premium;
        this.sticker_pack_id = id;
        this.sticker_pack_name = name;
        this.sticker_pack_zip_url = zipUrl;
        this.publisher = publisher;
        this.stickers = stickers;
    }
}
