/*
 * Robolectric tests that drive the consent gate by hand: each starts from a resumed BaseActivity
 * with consent gathered, calls ConsentLifecycle's callbacks, writes the consent string and runs
 * the main looper, then checks which ads ConsentAds.current reports as live. Posted work takes
 * effect only after idle(), so each assertion follows the idle it depends on.
 */
package ralnodor.stickersforwhatsapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import base.BaseActivity;

/** The rules ads rest on: the consent gate, its queue, the ad registry and privacy choices. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private final ConsentLifecycle lifecycle = new ConsentLifecycle();
    private ActivityController<BaseActivity> controller;
    private BaseActivity activity;
    private ViewGroup content;

    /** The app's start: a screen resumes, consent is gathered and the ad SDK initialized. */
    @Before
    public void start() {
        ConsentState.init(RuntimeEnvironment.getApplication()); // as the Application does
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        activity = controller.get();
        content = activity.findViewById(android.R.id.content);
        // Idling runs the work posted on resume, so every test begins with consent gathered and
        // loading allowed.
        lifecycle.onActivityResumed(activity);
        idle();
        assertTrue(ConsentGate.canLoad());
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        // The lifecycle object is told of the pause and the destroy by hand, as start() told it of
        // the resume.
        lifecycle.onActivityPaused(activity);
        lifecycle.onActivityDestroyed(activity);
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void placementsWaitWhileLoadingIsRefusedAndTheNewestOfAPlacementWins() {
        // With no screen resumed and the consent inputs changed, the placements below are expected
        // to wait rather than load.
        lifecycle.onActivityPaused(activity);
        changeConsentInputs();
        AdHelper.PendingAd older = new AdHelper.PendingAd("interstitial");
        AdHelper.PendingAd newer = new AdHelper.PendingAd("interstitial");
        AdHelper.Placement.placeInterstitial(activity, older, null);
        AdHelper.Placement.placeInterstitial(activity, newer, null);
        MaxAdView banner = banner();
        AdsHelper.loadBanner(banner, activity);
        // Even after flushing and idling, nothing loads while no screen is resumed.
        ConsentGate.flush();
        idle();
        assertNull(newer.ad);
        assertFalse(ConsentAds.current(banner));

        // Resuming runs the queue: the older request is dropped, and the newer one and the banner
        // become current.
        lifecycle.onActivityResumed(activity);
        idle();
        assertNull(older.ad);
        assertTrue(ConsentAds.current(newer.ad));
        assertTrue(ConsentAds.current(banner));
    }

    @Test
    public void aNewAdOfAPlacementDisposesTheEarlierOneAndADestroyedScreenDropsItsAds() {
        MaxAdView banner = banner();
        AdsHelper.loadBanner(banner, activity);
        // A second load of the same banner must not dispose of it as an earlier ad of its own
        // placement.
        AdsHelper.loadBanner(banner, activity);
        assertTrue(ConsentAds.current(banner));
        AdHelper.PendingAd first = new AdHelper.PendingAd("interstitial");
        AdHelper.PendingAd second = new AdHelper.PendingAd("interstitial");
        AdHelper.Placement.placeInterstitial(activity, first, null);
        AdHelper.Placement.placeInterstitial(activity, second, null);
        assertFalse(ConsentAds.current(first.ad));
        assertTrue(ConsentAds.current(second.ad));
        assertTrue(ConsentAds.current(banner));

        // Destroying the screen drops every ad it held.
        lifecycle.onActivityDestroyed(activity);
        assertFalse(ConsentAds.current(second.ad));
        assertFalse(ConsentAds.current(banner));
    }

    @Test
    public void changedConsentInputsDropEveryAdUntilTheResumedScreenTakesThemOver() {
        MaxAdView banner = banner();
        // The id lets the test check that the replacement keeps it.
        banner.setId(View.generateViewId());
        AdsHelper.loadBanner(banner, activity);
        // Without any idle, the change must refuse loads at once and swap the banner for a new,
        // invisible MaxAdView at index 0 with the same id.
        changeConsentInputs();
        assertFalse(ConsentGate.canLoad());
        assertFalse(ConsentAds.current(banner));
        MaxAdView replacement = (MaxAdView) content.getChildAt(0);
        assertNotSame(banner, replacement);
        assertEquals(banner.getId(), replacement.getId());
        assertEquals(View.INVISIBLE, replacement.getVisibility());

        // Idling lets the still-resumed screen take the ads over again.
        idle();
        assertTrue(ConsentGate.canLoad());
        assertTrue(ConsentAds.current(replacement));
    }

    private MaxAdView banner() {
        MaxAdView banner = new MaxAdView(activity, null);
        content.addView(banner, 0);
        return banner;
    }

    /** what a consent platform does when the user changes their choices */
    private void changeConsentInputs() {
        // IABTCF_TCString is the IAB TCF consent-string key; commit() writes at once, since the
        // third test checks the effect without idle().
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_TCString", "changed").commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
