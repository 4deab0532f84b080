/*
 * Holds one process-wide wrapper around the UMP ConsentInformation and answers two questions from
 * it: whether ads may be requested, and whether a privacy options entry must be offered. The
 * Application calls init once, and later readers go through get; get returns null before init has
 * run.
 */
package ralnodor.stickersforwhatsapp.utils;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The UMP consent state the consent gate and privacy choices read. Null until the Application
 * calls init.
 */
public final class ConsentState {
    /**
     * Static, so every caller sees the instance that the last init created.
     */
    private static ConsentState state;
    private final ConsentInformation info;

    private ConsentState(ConsentInformation info) {
        this.info = info;
    }

    /**
     * Each call replaces the held instance with a new wrapper around the ConsentInformation for
     * the given context.
     */
    public static void init(Context context) {
        state = new ConsentState(UserMessagingPlatform.getConsentInformation(context));
    }

    /**
     * Returns null until init has run.
     */
    public static ConsentState get() {
        return state;
    }

    public boolean canRequestAds() {
        return info.canRequestAds();
    }

    /**
     * True only for the REQUIRED status; every other status, including unknown, gives false.
     */
    public boolean isPrivacyRequired() {
        return info.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
