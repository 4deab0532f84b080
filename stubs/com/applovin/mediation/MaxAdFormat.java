// Stand-in for AppLovin MAX (not served): the format of an ad unit; the app's banners are BANNER.
package com.applovin.mediation;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat();

    private MaxAdFormat() {
    }
}
