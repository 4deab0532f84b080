/*
 * Places banner and interstitial ads behind the consent gate. Each placement builds a
 * ConsentAdRequest, and if ConsentGate.canLoad is false it hands the request to
 * ConsentGate.enqueue and returns. Otherwise it registers the ad with ConsentAds, attaches a
 * Listener and asks the gate to load. Listener makes a banner visible once it loads and runs the
 * FormCallback when an interstitial closes or fails to show, so the caller's flow resumes either
 * way.
 */
package ralnodor.stickersforwhatsapp.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

import callbacks.FormCallback;

/**
 * Places banners and interstitials. While the consent gate does not allow loading, the placement
 * is queued and ConsentGate.flush places it later.
 */
public final class AdHelper {

    /** An interstitial to place: its ad unit, and the ad once it is placed. */
    public static final class PendingAd {
        public final String adUnitId;
        /**
         * This stays null until placeInterstitial runs while the gate is open, and a queued
         * request leaves it null.
         */
        public MaxInterstitialAd ad;

        public PendingAd(String adUnitId) {
            this.adUnitId = adUnitId;
        }
    }

    public static final class Placement {
        public static void placeBanner(MaxAdView view, Context context) {
            ConsentAdRequest request = new ConsentAdRequest(context, view, null, 0);
            if (!ConsentGate.canLoad()) {
                ConsentGate.enqueue(request);
                return;
            }
            ConsentAds.register(view, request);
            // A banner's listener gets no callback, so hide and display-failure events do nothing
            // for banners.
            view.setListener(new Listener(view, null));
            ConsentGate.load(view);
        }

        public static void placeInterstitial(Activity activity, PendingAd pending, FormCallback callback) {
            ConsentAdRequest request = new ConsentAdRequest(activity, pending, callback, 1);
            if (!ConsentGate.canLoad()) {
                ConsentGate.enqueue(request);
                return;
            }
            // Each call builds a new interstitial, and that ad replaces any earlier one held in
            // pending.ad.
            MaxInterstitialAd ad = new MaxInterstitialAd(pending.adUnitId, activity);
            ConsentAds.register(ad, request);
            ad.setListener(new Listener(null, callback));
            pending.ad = ad;
            ConsentGate.load(ad);
        }
    }

    /** Shows a banner once it has loaded, and continues the caller once its interstitial is gone. */
    private static final class Listener implements MaxAdViewAdListener {
        private final View banner;
        private final FormCallback callback;

        Listener(View banner, FormCallback callback) {
            this.banner = banner;
            this.callback = callback;
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            if (banner != null) banner.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (callback != null) callback.onDone();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            // A display failure also runs the callback, so a flow that waits on the interstitial
            // does not stall.
            if (callback != null) callback.onDone();
        }
    }
}
