/*
 * Holds one feed category as Gson parses it. stickers_packs_list starts empty, so a category
 * without that key still yields an empty list.
 */
package ralnodor.stickersforwhatsapp.data.serverresponce;

import java.io.Serializable;
import java.util.ArrayList;

/** One category of the sticker feed. */
public class Packs implements Serializable {
    public String cat_name;
    public String icon_url;
    public String banner_url;
    public String primary_text_banner;
    public boolean large_banner_with_items;
    public boolean native_enable;
    public int native_ad_pos;
    public ArrayList<StickerPacks> stickers_packs_list = new ArrayList<>();
}
