// Stand-in for Google's UMP consent SDK (not served): why a consent request or form failed
// (1 internal error, 2 no internet, 3 invalid operation, 4 time-out).
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
