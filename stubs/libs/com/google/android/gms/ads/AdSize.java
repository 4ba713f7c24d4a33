// Stand-in for AdMob's AdSize (play-services-ads, not served by any registry here): the two banner
// sizes the app picks from, in dp.
package com.google.android.gms.ads;

import stubs.ads.BannerSpace;

public final class AdSize {
    public static final int FULL_WIDTH = BannerSpace.FULL_WIDTH;
    /** The smart banner's height: 32, 50 or 90 dp by the screen's height. */
    public static final int AUTO_HEIGHT = -2;
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
