// Stand-in for AppLovin MAX (not served): why an ad failed to load.
package com.applovin.mediation;

public class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
