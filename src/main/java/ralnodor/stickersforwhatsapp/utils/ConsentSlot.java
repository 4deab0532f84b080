/*
 * Pairs a registered ad object with its request and tears it down according to its SDK type.
 * dispose(false) only destroys. dispose(true) also re-queues the request, and for a banner first
 * swaps a fresh invisible MaxAdView into the same spot. Any RuntimeException sets
 * ConsentAds.fault, after which PrivacyChoices.allow, and so ConsentGate.canLoad, stays false.
 */
package ralnodor.stickersforwhatsapp.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;

public final class ConsentSlot {
    public final Object ad;
    public final ConsentAdRequest request;
    public MaxAd nativeAd; // native only: the ad last loaded for this slot

    public ConsentSlot(Object ad, ConsentAdRequest request) {
        this.ad = ad;
        this.request = request;
    }

    public void dispose(boolean requestNew) {
        try {
            if (ad instanceof MaxAdView) {
                MaxAdView view = (MaxAdView) ad;
                view.setVisibility(View.INVISIBLE);
                view.stopAutoRefresh();
                view.setListener(null);
                // The unit id and format are read before destroy because the replacement view is
                // built from them.
                String unitId = view.getAdUnitId();
                MaxAdFormat format = view.getAdFormat();
                view.destroy();
                // Without requestNew, the destroyed banner is left in the layout and nothing is
                // queued.
                if (!requestNew) return;
                ViewParent rawParent = view.getParent();
                // A detached banner gets no replacement, and this return also skips the enqueue
                // below.
                if (!(rawParent instanceof ViewGroup)) return;
                ViewGroup parent = (ViewGroup) rawParent;
                Context context = view.getContext();
                MaxAdView replacement = new MaxAdView(unitId, format, context);
                // Copying the id and layout params lets lookups by id and the parent's layout
                // treat the replacement as the old view.
                replacement.setId(view.getId());
                replacement.setLayoutParams(view.getLayoutParams());
                replacement.setVisibility(View.INVISIBLE);
                replacement.setBackgroundColor(Color.TRANSPARENT);
                // The index is kept so the replacement takes the same position among its siblings.
                int index = parent.indexOfChild(view);
                parent.removeView(view);
                parent.addView(replacement, index);
                // Retargets the request so that ConsentAdRequest.run places the replacement, not
                // the destroyed view.
                request.target = replacement;
            } else if (ad instanceof MaxInterstitialAd) {
                MaxInterstitialAd interstitial = (MaxInterstitialAd) ad;
                interstitial.setListener(null);
                interstitial.destroy();
            } else if (ad instanceof MaxAppOpenAd) {
                MaxAppOpenAd open = (MaxAppOpenAd) ad;
                open.setListener(null);
                open.destroy();
            } else {
                MaxNativeAdLoader loader = (MaxNativeAdLoader) ad;
                LinearLayout container = (LinearLayout) request.target;
                // Holding the current height keeps the layout from collapsing while the container
                // is empty; for example, a container 250 px high keeps 250 px.
                container.setMinimumHeight(container.getHeight());
                container.setVisibility(View.INVISIBLE);
                container.removeAllViews();
                loader.setNativeAdListener(null);
                // The last loaded native ad is destroyed through the loader before the loader
                // itself is destroyed.
                if (nativeAd != null) {
                    loader.destroy(nativeAd);
                    nativeAd = null;
                }
                loader.destroy();
            }
            // Banners only reach this after their replacement has been inserted.
            if (requestNew) ConsentGate.enqueue(request);
        } catch (RuntimeException e) {
            ConsentAds.fault = true;
        }
    }
}
