/*
 * Shared base for the app's home-screen widgets. On each system update it draws the default layout
 * and then, if a player service is running and its play list is not empty, lets the subclass
 * redraw with the current station. Subclasses build RemoteViews and send them through pushUpdate.
 * They use the helpers here for the service intents behind the buttons and for drawing drawables
 * into bitmaps, since RemoteViews take bitmaps.
 */
package com.solvomex.rtnc.activity.appwidgets.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.content.res.ResourcesCompat;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.PlayerService;
import com.solvomex.rtnc.sharedPref.Setting;

/**
 * Shared part of the three home-screen widgets: the first draw, pushing RemoteViews, service
 * button intents and the bitmaps drawn for RemoteViews.
 */
public abstract class BaseAppWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The default layout is always sent first, so a widget is never left blank when no player
        // is running.
        defaultAppWidget(context, appWidgetIds);
        // A running player fills in its station at once.
        if (PlayerService.getInstance() != null && !Setting.arrayList_play.isEmpty()) {
            performUpdate(PlayerService.getInstance(), appWidgetIds);
        }
    }

    protected abstract void defaultAppWidget(Context context, int[] appWidgetIds);

    public abstract void performUpdate(PlayerService service, int[] appWidgetIds);

    /**
     * Null ids update every widget of this provider.
     */
    protected void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetIds != null) {
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        } else {
            appWidgetManager.updateAppWidget(new ComponentName(context, getClass()), views);
        }
    }

    /**
     * Every action uses request code 0. The intents stay distinct because their actions differ,
     * and PendingIntent matching compares actions.
     */
    protected PendingIntent buildPendingIntent(Context context, String action, ComponentName serviceName) {
        Intent intent = new Intent(action);
        intent.setComponent(serviceName);
        // From Android O on, a background widget tap has to start the service as a foreground
        // service, so getForegroundService is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, 0, intent, 0);
        }
        return PendingIntent.getService(context, 0, intent, 0);
    }

    protected static Bitmap createBitmap(Drawable drawable, float sizeMultiplier) {
        // The bitmap is the drawable's intrinsic size times the multiplier. For example, a 24x24
        // icon at 1.5 becomes a 36x36 bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * sizeMultiplier),
                (int) (drawable.getIntrinsicHeight() * sizeMultiplier), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    protected static Bitmap createRoundedBitmap(Drawable drawable, int width, int height, float tl, float tr, float bl, float br) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Path path = new Path();
        // Corner radii run clockwise from the top left: tl, tr, br, bl.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        // The clip is set before drawing, so the parts of the drawable outside the rounded outline
        // stay transparent.
        canvas.clipPath(path);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A failed image load gives a null bitmap; the placeholder art is drawn then.
     */
    protected Drawable getAlbumArtDrawable(Resources resources, Bitmap bitmap) {
        if (bitmap == null) {
            return ResourcesCompat.getDrawable(resources, R.drawable.placeholder_song_night, null);
        }
        return new BitmapDrawable(resources, bitmap);
    }
}
