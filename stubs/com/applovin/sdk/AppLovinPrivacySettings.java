// Stand-in for the AppLovin SDK (not served): the user's consent as the app passes it on. No
// consent platform writes an additional-consent string here, so a vendor's status is unknown (null).
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    private static boolean hasUserConsent;

    public static Boolean getAdditionalConsentStatus(int atpNetworkId) {
        return null;
    }

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }
}
