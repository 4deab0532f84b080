/*
 * Every alias here behaves the same, including queueing the banner while consent does not yet
 * allow loading. To change how banners are placed, change placeBanner rather than these methods,
 * which only pass the view and context on unchanged.
 */
package ralnodor.stickersforwhatsapp.utils;

import android.content.Context;

import com.applovin.mediation.ads.MaxAdView;

/** The names the screens place their banner under; each is AdHelper.Placement.placeBanner. */
public final class AdsHelper {
    public static void loadBanner(MaxAdView view, Context context) {
        AdHelper.Placement.placeBanner(view, context);
    }

    public static void loadBannerAd(MaxAdView view, Context context) {
        AdHelper.Placement.placeBanner(view, context);
    }

    public static void showBannerAd(MaxAdView view, Context context) {
        AdHelper.Placement.placeBanner(view, context);
    }

    public static void showBanner(MaxAdView view, Context context) {
        AdHelper.Placement.placeBanner(view, context);
    }

    public static void loadAdView(MaxAdView view, Context context) {
        AdHelper.Placement.placeBanner(view, context);
    }
}
