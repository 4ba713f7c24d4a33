package com.solvomex.rtnc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import androidx.palette.graphics.Palette;

import com.solvomex.rtnc.methods.Methods;

/**
 * Downloads the image off the main thread and gives the view a gradient in the image's vibrant
 * colour (muted, then dark grey, when it has none), fading to transparent at the top. A failed
 * download leaves the view unchanged.
 */
public class LoadColor extends AsyncTask<String, String, String> {

    private final Methods methods;
    private final View view;
    private Bitmap bitmap;

    public LoadColor(Context context, View view) {
        this.methods = new Methods(context);
        this.view = view;
    }

    @Override
    protected String doInBackground(String... strings) {
        bitmap = methods.getBitmapFromURL(strings[0]);
        return bitmap != null ? "1" : "0";
    }

    @Override
    protected void onPostExecute(String s) {
        if (s.equals("1")) {
            Palette.from(bitmap).generate(palette -> {
                if (palette != null) {
                    int color = palette.getVibrantColor(palette.getMutedColor(Color.DKGRAY));
                    view.setBackground(methods.getGradientDrawable(color, Color.TRANSPARENT));
                }
            });
        }
        super.onPostExecute(s);
    }
}
