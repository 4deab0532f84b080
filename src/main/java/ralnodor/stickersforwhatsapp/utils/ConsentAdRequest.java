/*
 * A deferred ad placement that can be queued until consent allows loading and then replayed. run
 * skips an activity that is finishing or destroyed. Otherwise it dispatches on kind to place a
 * banner, an interstitial, an app-open reload or a native container. samePlacement decides which
 * requests count as duplicates, so that ConsentGate.enqueue and ConsentAds.register replace an
 * earlier request instead of stacking it.
 */
package ralnodor.stickersforwhatsapp.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.applovin.mediation.ads.MaxAdView;

import callbacks.FormCallback;

import ralnodor.stickersforwhatsapp.AppOpenManager;

public final class ConsentAdRequest implements Runnable {
    public final Context context;
    public final int kind; // 0 banner, 1 one per activity, 3 app open, anything else a native container
    /**
     * ConsentSlot.dispose swaps this for the replacement banner it inserts, so a queued replay
     * targets the view that is actually in the layout.
     */
    public Object target;  // re-homed to the replacement view after a banner dispose
    private final Object callback;

    public ConsentAdRequest(Context context, Object target, Object callback, int kind) {
        this.context = context;
        this.target = target;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A closing activity gets no ad, and the request is dropped without being re-queued.
            if (activity.isFinishing() || activity.isDestroyed()) return;
        }
        switch (kind) {
            case 0: {
                MaxAdView view = (MaxAdView) target;
                // A banner that has left the window is skipped, since nothing would display it.
                if (view.isAttachedToWindow()) AdHelper.Placement.placeBanner(view, context);
                break;
            }
            case 1: {
                AdHelper.Placement.placeInterstitial((Activity) context, (AdHelper.PendingAd) target,
                        (FormCallback) callback);
                break;
            }
            case 3: {
                AppOpenManager manager = (AppOpenManager) target;
                manager.reloadForConsent();
                break;
            }
            default: {
                LinearLayout container = (LinearLayout) target;
                if (container.isAttachedToWindow()) NativeAdHelper.placeNative(context, container);
                break;
            }
        }
    }

    /**
     * Kind 1 matches on context and kind alone, so a newer interstitial request for the same
     * activity replaces the older one whatever its target. Other kinds also need the identical
     * target object: two banner requests with different views in one activity are both kept.
     */
    public boolean samePlacement(ConsentAdRequest other) {
        return context == other.context && kind == other.kind
                && (kind == 1 || target == other.target);
    }
}
