/*
 * Wraps an app-open ad's listener so that each callback reaches the owning AppOpenManager only
 * while that ad is still registered in ConsentAds. After retire or invalidate, late SDK callbacks
 * for the old ad are silently dropped. The check uses the stored ad object, not the MaxAd passed
 * in, because registration is keyed by the MaxAppOpenAd instance.
 */
package ralnodor.stickersforwhatsapp.utils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import ralnodor.stickersforwhatsapp.AppOpenManager;

public final class ConsentOpenListener implements MaxAdListener {
    private final MaxAppOpenAd ad;
    private final AppOpenManager owner;

    public ConsentOpenListener(MaxAppOpenAd ad, AppOpenManager owner) {
        this.ad = ad;
        this.owner = owner;
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        if (ConsentAds.current(this.ad)) owner.onAdClicked(ad);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        if (ConsentAds.current(this.ad)) owner.onAdDisplayed(ad);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        if (ConsentAds.current(this.ad)) owner.onAdHidden(ad);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        if (ConsentAds.current(this.ad)) owner.onAdLoaded(ad);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // With no MaxAd parameter here, ad is the stored field, so the check matches the other
        // callbacks.
        if (ConsentAds.current(ad)) owner.onAdLoadFailed(adUnitId, error);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        if (ConsentAds.current(this.ad)) owner.onAdDisplayFailed(ad, error);
    }
}
