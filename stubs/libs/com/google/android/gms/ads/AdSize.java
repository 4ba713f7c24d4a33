// Stand-in for AdMob's AdSize (play-services-ads, not served by any registry here): the two banner
// sizes the app picks from.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
