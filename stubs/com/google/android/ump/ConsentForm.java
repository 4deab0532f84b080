// Stand-in for Google's UMP consent SDK (not served): a consent form, told of as it closes.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
