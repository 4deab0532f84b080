package ralnodor.stickersforwhatsapp.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.ref.WeakReference;

/** Refreshes the consent info when the privacy form could not be shown yet.
 *  At most one request is in flight. */
public final class PrivacyRetry
        implements ConsentInformation.OnConsentInfoUpdateSuccessListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener {
    /**
     * Must be set before any retry can run; while it is null every request is skipped.
     */
    public static ConsentRequestParameters params;
    private static boolean inFlight;

    /** best-effort; ignored if there are no launch parameters, one is already in flight,
     *  or no usable activity exists */
    public static void request(Activity activity) {
        if (inFlight || activity == null || activity.isFinishing() || activity.isDestroyed()
                || params == null) {
            Log.i("PrivacyChoices",
                    "privacy form retry skipped: in flight, no usable activity, or no launch params");
            return;
        }
        // Set before the call and cleared by either listener callback or a thrown exception, so at
        // most one refresh is outstanding.
        inFlight = true;
        try {
            ConsentInformation info = UserMessagingPlatform.getConsentInformation(activity);
            // One instance serves as both success and failure listener and holds the activity
            // weakly.
            PrivacyRetry listener = new PrivacyRetry(activity);
            Log.i("PrivacyChoices", "privacy form not ready; refreshing consent info");
            info.requestConsentInfoUpdate(activity, params, listener, listener);
        } catch (RuntimeException e) {
            inFlight = false;
        }
    }

    private final WeakReference<Activity> owner;

    private PrivacyRetry(Activity activity) {
        this.owner = new WeakReference<>(activity);
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        inFlight = false;
        // A still-alive owner is passed to PrivacyChoices.refresh, which acts only on
        // StickersMainActivity.
        if (owner.get() != null) PrivacyChoices.refresh(owner.get());
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        inFlight = false;
    }
}
