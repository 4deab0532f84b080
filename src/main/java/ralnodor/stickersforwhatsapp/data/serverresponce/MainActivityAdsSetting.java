/*
 * Gson fills these fields by name from the main screen's ads JSON, and keys that are absent stay
 * false or 0.
 */
package ralnodor.stickersforwhatsapp.data.serverresponce;

/** Remote config "new_sticker_main_activity_ads_setting". */
public class MainActivityAdsSetting {
    public boolean home_fragment_native_enable;
    public boolean home_bottom_native_enable;
    public boolean save_sticker_native_in_list_enable;
    public int save_sticker_native_pos_in_list;
    public boolean saved_sticker_native_enable;
    /**
     * The last three flags are private, so other code reads them only through the getters below,
     * while Gson still sets them by field name.
     */
    private boolean home_activity_interstitial_create_pack;
    private boolean gif_category_activity_bottom_native;
    private boolean gif_category_detail_activity_bottom_native;

    public boolean getHome_activity_interstitial_create_pack() {
        return home_activity_interstitial_create_pack;
    }

    public boolean getGif_category_activity_bottom_native() {
        return gif_category_activity_bottom_native;
    }

    public boolean getGif_category_detail_activity_bottom_native() {
        return gif_category_detail_activity_bottom_native;
    }
}
