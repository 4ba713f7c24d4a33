// Stand-in for ExoPlayer 2's constants class C (not served by any registry here).
package com.google.android.exoplayer2;

public final class C {
    public static final int SELECTION_FLAG_DEFAULT = 1;

    private C() {
    }
}
