package ralnodor.stickersforwhatsapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import base.BaseActivity;
import ralnodor.stickersforwhatsapp.AppOpenManager;
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity;

/**
 * One privacy-choices cycle. Opening the form or detecting a change drops all ads, and run
 * finishes the cycle on the main thread once a usable activity is resumed. At most one instance is
 * active.
 */
public final class PrivacyChoices implements ConsentForm.OnConsentFormDismissedListener, Runnable {
    private static WeakReference<Activity> resumed;
    private static PrivacyChoices active;
    private static Context context;
    /** consent inputs last accepted; a difference means the privacy choices changed */
    private static Map snapshot;

    private final WeakReference<Activity> owner;
    private boolean finished;

    private PrivacyChoices(Activity activity) {
        this.owner = new WeakReference<>(activity);
    }

    /** tracks the resumed activity and resumes a pending cycle or checks for a change */
    public static void resume(Activity activity) {
        // Held weakly so tracking does not keep a gone activity alive.
        resumed = new WeakReference<>(activity);
        context = activity.getApplicationContext();
        // A pending cycle is retried on each resume. Otherwise resuming checks whether the consent
        // inputs changed in the meantime.
        if (active != null) active.post();
        else allow();
        refresh(activity);
    }

    public static void pause(Activity activity) {
        // Clears the tracked activity only if it is the one pausing, so a late pause of an older
        // activity does not drop a newer one.
        if (resumed != null && resumed.get() == activity) resumed = null;
    }

    public static void destroyed(Activity activity) {
        pause(activity);
        // A cycle owned by a destroyed activity is marked finished so another resumed activity can
        // complete it.
        if (active != null && active.owner.get() == activity) {
            active.finished = true;
            active.post();
        }
    }

    public static boolean foreground() {
        return activity() != null;
    }

    public static boolean busy() {
        return active != null;
    }

    public static boolean required() {
        ConsentState state = ConsentState.get();
        return state != null && state.isPrivacyRequired();
    }

    /** opens the privacy options form from the resumed activity when privacy choices apply */
    public static void show(Activity activity) {
        // Only the resumed activity itself may open the form. It is never opened while gathering,
        // another cycle or an app-open ad blocks it.
        if (!required() || ConsentGate.isGathering() || busy() || activity() != activity
                || AppOpenManager.privacyBusy()) return;
        active = new PrivacyChoices(activity);
        // All ads are dropped before the form opens, so none loads on the old choices.
        ConsentAds.invalidate();
        refresh(activity);
        try {
            UserMessagingPlatform.showPrivacyOptionsForm(activity, active);
        } catch (RuntimeException e) {
            // If the form cannot be shown, the cycle is still completed so loading is not left
            // blocked.
            active.finished = true;
            active.post();
            error(activity);
        }
    }

    /** records the current consent inputs as the accepted ones */
    public static void updated(Activity activity) {
        context = activity.getApplicationContext();
        snapshot = capture();
        refresh(activity);
    }

    public static void refresh(Activity activity) {
        if (activity instanceof StickersMainActivity)
            ((StickersMainActivity) activity).refreshPrivacyChoices();
    }

    /** false while a change is pending; a newly changed input starts a cycle and drops all ads */
    public static boolean allow() {
        if (ConsentAds.fault || active != null) return false;
        Map now = capture();
        // The first capture becomes the baseline and allows loading.
        if (snapshot == null) { snapshot = now; return true; }
        if (snapshot.equals(now)) return true;
        // the privacy choices changed: stop loading until the change is taken over
        Activity a = activity();
        // The cycle is created already finished, so run completes it on the next main-thread pass
        // with a resumed activity. That pass re-syncs consent and takes a new snapshot.
        active = new PrivacyChoices(a);
        ConsentAds.invalidate();
        active.finished = true;
        active.post();
        return false;
    }

    /** the surfaces a privacy-choices change can alter, captured as one value; compared only
     *  as a whole between two captures, so their order is irrelevant */
    private static Map capture() {
        Map<String, Object> map = new HashMap<>();
        // Before any activity has resumed there is no context, so only the UMP state is captured.
        if (context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                String key = entry.getKey();
                // Only these IAB keys are compared; other preferences never count as a change.
                if (key.startsWith("IABTCF_") || key.startsWith("IABGPP_")
                        || key.equals("IABUSPrivacy_String")) {
                    map.put(key, entry.getValue());
                }
            }
        }
        ConsentState state = ConsentState.get();
        if (state != null) {
            map.put("UMP.canRequestAds", state.canRequestAds());
            map.put("UMP.privacyRequired", state.isPrivacyRequired());
        }
        return map;
    }

    private static Activity activity() {
        WeakReference<Activity> ref = resumed;
        if (ref == null) return null;
        Activity a = ref.get();
        // A finishing or destroyed activity counts as none.
        return a != null && !a.isFinishing() && !a.isDestroyed() ? a : null;
    }

    @Override
    public void onConsentFormDismissed(FormError error) {
        if (active != this || finished) return; // tolerate late and duplicate callbacks
        finished = true;
        if (error != null) {
            // Error code 3 asks PrivacyRetry for a consent-info refresh and tells the user to try
            // again. Any other error shows the generic message. Either way the cycle still
            // finishes through post.
            if (error.getErrorCode() == 3) {
                retry();
                Toast.makeText(context,
                        "Privacy choices are still loading. Please try again in a moment.",
                        Toast.LENGTH_LONG).show();
            } else {
                error(context);
            }
        }
        post();
    }

    /** finishes the cycle once a usable activity is resumed and no app-open ad blocks it */
    @Override
    public void run() {
        // Runs only for the active, finished cycle. Without a usable host it returns and waits for
        // the next resume or post.
        if (active != this || !finished) return;
        Activity host = activity();
        if (host == null || AppOpenManager.privacyBusy()) return;
        try {
            ConsentGate.syncConsent(host);
            updated(host);
            // Clearing active before refreshing ads lets allow pass again for the reload.
            active = null;
            if (host instanceof BaseActivity) BaseActivity.refreshAds((BaseActivity) host);
            refresh(host);
        } catch (RuntimeException e) {
            active = this; // keep the cycle pending so a later run can finish it
        }
    }

    private void post() {
        // Runs this on the main thread after the current callback returns.
        new Handler(Looper.getMainLooper()).post(this);
    }

    private void retry() {
        Activity host = activity();
        PrivacyRetry.request(host != null ? host : owner.get()); // prefer the resumed activity
    }

    private static void error(Context context) {
        Toast.makeText(context, "Privacy choices could not be opened. Please try again.",
                Toast.LENGTH_LONG).show();
    }
}
