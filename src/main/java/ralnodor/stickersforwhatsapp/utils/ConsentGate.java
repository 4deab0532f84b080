package ralnodor.stickersforwhatsapp.utils;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.ump.FormError;

import java.util.ArrayList;
import java.util.Iterator;

import ralnodor.stickersforwhatsapp.AppOpenManager;

/**
 * Central switch for ad loading. It tracks consent gathering, one-time initialization and a queue
 * of deferred placements.
 */
public final class ConsentGate {
    private static final ArrayList<ConsentAdRequest> pending = new ArrayList<>();
    private static volatile boolean ready;
    private static volatile boolean starting;
    private static volatile boolean gathering;
    private static volatile boolean updated;

    /** claims the single initialization run while the consent state allows ads */
    public static boolean claimInitialization() {
        // Only the first caller gets true until initializationFailed clears starting. No caller
        // gets it while consent is being gathered or disallows ads.
        if (starting || !eligible()) return false;
        starting = true;
        return true;
    }

    /** marks initialization done; true only for the first call */
    public static boolean initialized() {
        if (ready) return false;
        ready = true;
        return true;
    }

    /** true when no consent gathering runs and the consent state allows requesting ads */
    public static boolean eligible() {
        if (gathering) return false;
        ConsentState state = ConsentState.get();
        return state != null && state.canRequestAds();
    }

    /** the single loader gate: privacy choices unchanged, initialized and eligible */
    public static boolean canLoad() {
        return PrivacyChoices.allow() && ready && eligible();
    }

    public static boolean isGathering() {
        return gathering;
    }

    /** opens the consent-gathering cycle; refused while privacy choices are open, a cycle runs or
     *  already finished, the activity is going away, or an app-open ad is showing */
    public static boolean begin(Activity activity) {
        if (PrivacyChoices.busy() || gathering || updated || activity.isFinishing()
                || activity.isDestroyed() || AppOpenManager.isShowingAd()) return false;
        gathering = true;
        return true;
    }

    /** ends the cycle; after an error it counts as done only if ads are already allowed */
    public static void gathered(FormError error) {
        gathering = false;
        // Setting updated closes begin for good. After a failed cycle in which ads still cannot be
        // requested, begin stays open so gathering can run again.
        updated = error == null || eligible();
    }

    /** resets initialization so it can be claimed again */
    public static void initializationFailed() {
        starting = false;
        ready = false;
    }

    /** defers a load, replacing an earlier request for the same placement */
    public static void enqueue(ConsentAdRequest request) {
        // Keeps at most one pending request per placement, and the newest wins.
        for (Iterator<ConsentAdRequest> it = pending.iterator(); it.hasNext(); ) {
            if (it.next().samePlacement(request)) it.remove();
        }
        pending.add(request);
    }

    /** runs queued requests once loading is allowed and no app-open ad is showing */
    public static void flush() {
        if (!canLoad() || AppOpenManager.isShowingAd()) return;
        // The queue is copied and cleared before running, so requests enqueued during a run are
        // kept for the next flush.
        ArrayList<ConsentAdRequest> ready = new ArrayList<>(pending);
        pending.clear();
        for (ConsentAdRequest request : ready) request.run();
    }

    /**
     * Drops queued requests of a destroyed activity so flush never runs them against it.
     */
    public static void forget(Context context) {
        for (Iterator<ConsentAdRequest> it = pending.iterator(); it.hasNext(); ) {
            if (it.next().context == context) it.remove();
        }
    }

    /** loads only registered ads, and only while loading is allowed */
    public static void load(MaxAdView view) {
        if (ConsentAds.accept(view)) view.loadAd();
    }

    public static void load(MaxInterstitialAd ad) {
        if (ConsentAds.accept(ad)) ad.loadAd();
    }

    public static void load(MaxNativeAdLoader loader) {
        if (ConsentAds.accept(loader)) loader.loadAd();
    }

    public static void load(MaxAppOpenAd ad) {
        if (ConsentAds.accept(ad)) ad.loadAd();
    }

    /** passes the additional-consent status of vendor 1301 on as AppLovin's user consent */
    public static void syncConsent(Context context) {
        // Anything but TRUE, including null, is passed on as no consent.
        Boolean additionalConsent = AppLovinPrivacySettings.getAdditionalConsentStatus(1301);
        AppLovinPrivacySettings.setHasUserConsent(Boolean.TRUE.equals(additionalConsent), context);
    }
}
