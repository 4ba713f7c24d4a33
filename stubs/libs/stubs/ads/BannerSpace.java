// Part of the ad stand-ins in stubs/libs: the room that a banner stand-in takes while no ad is in it,
// the size of the banner it stands for, never more than its parent offers.
package stubs.ads;

import android.view.View;

public final class BannerSpace {

    /** A width that fills the screen's width. */
    public static final int FULL_WIDTH = -1;

    private BannerSpace() {
    }

    /** The measured size, in pixels, of a banner side of dp (or FULL_WIDTH) under measureSpec. */
    public static int size(View banner, int dp, int measureSpec) {
        int pixels = dp == FULL_WIDTH ? banner.getResources().getDisplayMetrics().widthPixels
                : Math.round(dp * banner.getResources().getDisplayMetrics().density);
        return View.resolveSize(pixels, measureSpec);
    }
}
