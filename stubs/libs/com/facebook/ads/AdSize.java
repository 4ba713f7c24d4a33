// Stand-in for Facebook Audience Network's AdSize (not served by any registry here): the two banner
// heights the app picks from.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();

    private AdSize() {
    }
}
