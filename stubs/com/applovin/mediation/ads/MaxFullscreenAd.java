// Stand-in for AppLovin MAX (not served): what its app-open ad and interstitial share here, a
// full-screen ad that never loads. isReady stays false and loadAd tells the listener the load failed.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public abstract class MaxFullscreenAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private boolean destroyed;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isReady() {
        return false;
    }

    public void loadAd() {
        MaxAdListener l = listener;
        if (destroyed || l == null) return;
        new Handler(Looper.getMainLooper()).post(() -> l.onAdLoadFailed(adUnitId, new MaxError(204, "No fill")));
    }

    public void showAd() {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
