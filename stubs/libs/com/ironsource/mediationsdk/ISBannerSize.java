// Stand-in for IronSource's ISBannerSize (not served by any registry here): the two banner sizes the
// app picks from.
package com.ironsource.mediationsdk;

public final class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();
    public static final ISBannerSize LARGE = new ISBannerSize();

    private ISBannerSize() {
    }
}
