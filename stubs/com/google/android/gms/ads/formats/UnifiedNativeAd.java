// Stand-in for play-services-ads' old native-ad format (not served): the type of the native ads the
// list adapters hold. No code makes one.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract void destroy();
}
