/*
 * Hooks the activity lifecycle into the consent machinery. On resume, a BaseActivity is reported
 * to PrivacyChoices and its ads are refreshed. On pause, the activity stops being the resumed one.
 * On destroy, its queued requests are dropped, its registered ads are disposed, and any privacy
 * cycle it owned is closed.
 */
package ralnodor.stickersforwhatsapp.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import base.BaseActivity;

public final class ConsentLifecycle implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof BaseActivity) {
            // Runs before refreshAds so that a privacy cycle it starts or resumes is already
            // active when ads are requested.
            PrivacyChoices.resume(activity);
            BaseActivity.refreshAds((BaseActivity) activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PrivacyChoices.pause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Queued requests go first; ConsentAds.forget then disposes with no re-request, so nothing
        // tied to this activity stays queued.
        ConsentGate.forget(activity);
        ConsentAds.forget(activity);
        PrivacyChoices.destroyed(activity);
    }
}
