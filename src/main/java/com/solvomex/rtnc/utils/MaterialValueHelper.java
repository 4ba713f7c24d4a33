package com.solvomex.rtnc.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Text colours for widgets: dark = true gives dark text for a light background, false light text
 * for a dark one.
 */
public class MaterialValueHelper {

    public static int getPrimaryTextColor(Context context, boolean dark) {
        return ContextCompat.getColor(context, dark ? android.R.color.primary_text_light : android.R.color.primary_text_dark);
    }

    public static int getSecondaryTextColor(Context context, boolean dark) {
        return ContextCompat.getColor(context, dark ? android.R.color.secondary_text_light : android.R.color.secondary_text_dark);
    }
}
