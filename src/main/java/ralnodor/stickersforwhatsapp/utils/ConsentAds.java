/*
 * Keeps the registry of live ad objects, each paired in a ConsentSlot with the request that
 * created it. A load or callback proceeds only while its object is registered. register retires an
 * older ad for the same placement. retire and forget dispose without re-requesting. invalidate
 * empties the registry and disposes every ad with requestNew, which re-queues the requests in
 * ConsentGate until loading is allowed again.
 */
package ralnodor.stickersforwhatsapp.utils;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;

import java.util.ArrayList;
import java.util.IdentityHashMap;

import ralnodor.stickersforwhatsapp.AppOpenManager;

public final class ConsentAds {
    /**
     * Keyed by reference rather than equals, so each ad instance is its own slot.
     */
    private static final IdentityHashMap<Object, ConsentSlot> slots = new IdentityHashMap<>();
    /** set if disposal itself throws; loading stays off from then on */
    public static boolean fault;

    /** an ad may load only while loading is allowed and it is still registered */
    public static boolean accept(Object adObject) {
        return ConsentGate.canLoad() && current(adObject);
    }

    public static boolean current(Object adObject) {
        return slots.containsKey(adObject);
    }

    public static void register(Object adObject, ConsentAdRequest request) {
        if (current(adObject)) return;
        // The values are copied first because retire removes entries while the loop runs.
        for (ConsentSlot slot : new ArrayList<>(slots.values())) {
            // The earlier ad for this placement is destroyed without a re-request before the new
            // one takes its place.
            if (slot.request.samePlacement(request)) retire(slot.ad);
        }
        slots.put(adObject, new ConsentSlot(adObject, request));
    }

    public static void retire(Object adObject) {
        ConsentSlot slot = slots.remove(adObject);
        if (slot != null) slot.dispose(false);
    }

    public static void forget(Context context) {
        for (ConsentSlot slot : new ArrayList<>(slots.values())) {
            if (slot.request.context == context) retire(slot.ad);
        }
    }

    public static void invalidate() {
        ArrayList<ConsentSlot> disposing = new ArrayList<>(slots.values());
        // Clearing before disposing makes current() false for every old ad, so listeners fired
        // during teardown are ignored.
        slots.clear();
        for (ConsentSlot slot : disposing) slot.dispose(true);
    }

    /** registers an app-open ad and routes its callbacks through the registration check */
    public static void open(MaxAppOpenAd ad, AppOpenManager owner, Context context) {
        // Kind 3 makes a replayed request call reloadForConsent on the owner.
        ConsentAds.register(ad, new ConsentAdRequest(context, owner, null, 3));
        ad.setListener(new ConsentOpenListener(ad, owner));
    }

    public static boolean nativeLoaded(MaxNativeAdLoader loader, MaxAd nativeAd) {
        if (!accept(loader)) {
            // A native ad arriving for an unregistered loader, or while loading is closed, is
            // destroyed at once.
            loader.destroy(nativeAd);
            return false;
        }
        ConsentSlot slot = slots.get(loader);
        // Only the latest native ad is kept; the previous one is destroyed here, and
        // ConsentSlot.dispose destroys the last one.
        if (slot.nativeAd != null) loader.destroy(slot.nativeAd);
        slot.nativeAd = nativeAd;
        return true;
    }
}
