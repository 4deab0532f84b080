package ralnodor.stickersforwhatsapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;

import base.BaseActivity;
import ralnodor.stickersforwhatsapp.utils.ConsentAdRequest;
import ralnodor.stickersforwhatsapp.utils.ConsentAds;
import ralnodor.stickersforwhatsapp.utils.ConsentGate;

/**
 * Shows an app-open ad when the app comes back to the foreground, unless a screen asked to skip or
 * pause it or a full-screen ad is up. The Application creates it once; its ad loads through the
 * consent gate like every other placement.
 */
public final class AppOpenManager implements MaxAdListener, Application.ActivityLifecycleCallbacks {
    private static boolean showingAd;
    private static boolean showingInterstitial;
    private static boolean skipNext;
    private static boolean paused;
    private static int screens; // open screens during which no app-open ad shows

    private final Application application;
    private MaxAppOpenAd ad;
    private int started;
    private boolean background;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        // the first ad loads once consent is gathered and the SDK is initialized
        ConsentGate.enqueue(new ConsentAdRequest(application, this, null, 3));
    }

    public static boolean isShowingAd() {
        return showingAd;
    }

    /** true while an app-open ad or an interstitial is on screen */
    public static boolean privacyBusy() {
        return showingAd || showingInterstitial;
    }

    public static void showInterstitial(MaxInterstitialAd interstitial) {
        showingInterstitial = true;
        interstitial.showAd();
    }

    public static void showInterstitialAd(MaxInterstitialAd interstitial) {
        showInterstitial(interstitial);
    }

    /** the next screen that starts shows no app-open ad */
    public static void skipNextAd() {
        skipNext = true;
    }

    public static void beforeStartActivity() {
        skipNextAd();
    }

    public static void onInternalNavigation() {
        skipNextAd();
    }

    public static void pauseAppOpenAds() {
        paused = true;
    }

    public static void suspendAds() {
        pauseAppOpenAds();
    }

    public static void resumeAppOpenAds() {
        paused = false;
    }

    public static void resumeAds() {
        resumeAppOpenAds();
    }

    public static void onScreenCreated() {
        screens++;
    }

    public static void onScreenDestroyed() {
        screens--;
    }

    /** replaces the app-open ad by a new one and loads it */
    public void reloadForConsent() {
        ad = new MaxAppOpenAd(application.getString(R.string.ad_unit_app_open), application);
        ConsentAds.open(ad, this, application);
        ConsentGate.load(ad);
    }

    private void showOnReturn() {
        if (paused || screens > 0 || privacyBusy() || ad == null) return;
        if (ad.isReady()) {
            showingAd = true;
            ad.showAd();
        } else {
            ConsentGate.load(ad);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean returning = started++ == 0 && background;
        if (skipNext) skipNext = false;
        else if (returning) showOnReturn();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) background = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // An interstitial shows in an activity of its own; a screen of the app resumes once it is
        // closed.
        if (activity instanceof BaseActivity) showingInterstitial = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        showingAd = false;
        ConsentGate.load(ad);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
        showingAd = false;
        ConsentGate.load(ad);
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
    }
}
