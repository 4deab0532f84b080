package ralnodor.stickersforwhatsapp.data.serverresponce;

/** Remote config "new_stickers_large_banner_setting": where the banner row goes in the home list. */
public class MainBannerItemsRemoteConfig {
    public int pos_main_list;
    public boolean native_enable;
    public int pos_native_in_list;
}
