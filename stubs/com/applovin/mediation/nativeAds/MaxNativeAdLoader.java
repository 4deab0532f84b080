// Stand-in for AppLovin MAX (not served): a native-ad loader that never fills; loadAd tells the
// listener the load failed.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        MaxNativeAdListener l = listener;
        if (destroyed || l == null) return;
        new Handler(Looper.getMainLooper()).post(() -> l.onNativeAdLoadFailed(adUnitId, new MaxError(204, "No fill")));
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing here; the SDK's loader destroys the native ad it is given.
     */
    public void destroy(MaxAd nativeAd) {
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
