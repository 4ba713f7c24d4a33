/*
 * Static helpers for theming and layout: they report the dark-mode setting, return a vector
 * drawable tinted with one colour, and measure the default display.
 */
package com.solvomex.rtnc.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.solvomex.rtnc.sharedPref.Setting;

public class ApplicationUtil {

    public static Boolean isDarkMode() {
        // Reads the value from Setting on each call, so a change to Setting.isDarkMode is seen at
        // once.
        return Setting.isDarkMode;
    }

    public static Drawable getTintedVectorDrawable(Context context, @DrawableRes int id, @ColorInt int color) {
        // The vector is inflated with the context's theme before tinting, so theme attributes
        // inside the drawable resolve against the current theme.
        return TintHelper.createTintedDrawable(VectorDrawableCompat.create(context.getResources(), id, context.getTheme()), color);
    }

    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getSize fills the point with the display's width and height in pixels.
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }
}
