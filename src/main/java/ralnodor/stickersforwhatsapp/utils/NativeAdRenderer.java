package ralnodor.stickersforwhatsapp.utils;

import android.content.Context;
import android.widget.LinearLayout;

/** The name the list rows and the saved-packs tab place a native ad under. */
public final class NativeAdRenderer {
    public static void render(Context context, LinearLayout container) {
        NativeAdHelper.placeNative(context, container);
    }
}
