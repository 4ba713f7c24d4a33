// Stand-in for Facebook Audience Network's AdSize (not served by any registry here): the two banner
// heights the app picks from, in dp, across the screen's width.
package com.facebook.ads;

import stubs.ads.BannerSpace;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getWidth() {
        return BannerSpace.FULL_WIDTH;
    }

    public int getHeight() {
        return height;
    }
}
