/*
 * Tints a drawable with a single colour, using SRC_IN so the colour fills only the drawable's
 * opaque pixels.
 */
package com.solvomex.rtnc.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public final class TintHelper {

    public static Drawable createTintedDrawable(Drawable drawable, int color) {
        if (drawable == null)
            return null;

        // mutate keeps the tint from spreading to other drawables that share the same constant
        // state.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        DrawableCompat.setTint(drawable, color);

        return drawable;
    }
}
