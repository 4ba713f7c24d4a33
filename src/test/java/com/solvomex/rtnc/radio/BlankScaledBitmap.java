package com.solvomex.rtnc.radio;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * Robolectric's legacy bitmaps keep no pixels once drawn through a Matrix (as Picasso's resize
 * does), and reading them throws, so Palette reports a failure no device gives and the app's
 * palette listeners crash. Such a bitmap reads as blank here, as an image without colours would.
 */
@Implements(Bitmap.class)
public class BlankScaledBitmap extends ShadowLegacyBitmap {

    @Implementation
    @Override
    protected void getPixels(int[] pixels, int offset, int stride, int x, int y, int width, int height) {
        try {
            super.getPixels(pixels, offset, stride, x, y, width, height);
        } catch (NullPointerException e) {
            // No pixels kept: the array stays blank.
        }
    }
}
