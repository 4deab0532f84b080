package ralnodor.stickersforwhatsapp.data.serverresponce;

/** Remote config "new_sticker_add_text_activity" (and the crop screen's, of the same shape). */
public class AddTextRemoteConfig {
    public boolean bottom_native_enable;
    private boolean add_text_fragment_native_enable;

    public boolean getAdd_text_fragment_native_enable() {
        return add_text_fragment_native_enable;
    }
}
