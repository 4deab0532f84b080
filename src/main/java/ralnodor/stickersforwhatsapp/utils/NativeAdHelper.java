package ralnodor.stickersforwhatsapp.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import ralnodor.stickersforwhatsapp.R;

/**
 * Places a native ad in a container. While the consent gate does not allow loading, the placement
 * is queued and ConsentGate.flush places it later.
 */
public final class NativeAdHelper {
    public static void placeNative(Context context, LinearLayout container) {
        ConsentAdRequest request = new ConsentAdRequest(context, container, null, 2);
        if (!ConsentGate.canLoad()) {
            ConsentGate.enqueue(request);
            return;
        }
        MaxNativeAdLoader loader = new MaxNativeAdLoader(context.getString(R.string.ad_unit_native), context);
        ConsentAds.register(loader, request);
        loader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd nativeAd) {
                // nativeLoaded destroys an ad that came too late or while loading is blocked
                if (!ConsentAds.nativeLoaded(loader, nativeAd)) return;
                container.removeAllViews();
                container.addView(nativeAdView);
                container.setVisibility(View.VISIBLE);
            }
        });
        ConsentGate.load(loader);
    }
}
