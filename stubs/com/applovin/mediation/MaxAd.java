// Stand-in for AppLovin MAX (not served): a loaded ad. The stand-in never loads one.
package com.applovin.mediation;

public interface MaxAd {
}
