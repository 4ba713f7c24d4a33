/*
 * Builds the RemoteViews for the large home-screen player widget and hands them to pushUpdate from
 * BaseAppWidget. defaultAppWidget shows the night placeholder, no titles and an idle play icon;
 * performUpdate fills the title, Setting.songName and the play/pause state from the static Setting
 * queue and PlayerService, then loads the current item's image with Picasso before pushing. Both
 * paths run linkButtons, so each pushed RemoteViews carries the same click handlers. getInstance
 * hands out one shared instance, so the target field belongs to whichever performUpdate ran last.
 */
package com.solvomex.rtnc.activity.appwidgets;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.PlayerService;
import com.solvomex.rtnc.activity.SplashActivity;
import com.solvomex.rtnc.activity.appwidgets.base.BaseAppWidget;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.ApplicationUtil;
import com.solvomex.rtnc.utils.MaterialValueHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class AppWidgetBig extends BaseAppWidget {

  public static final String NAME = "app_widget_big";
  private static AppWidgetBig mInstance;
  // Picasso holds its target weakly; this field keeps the latest one alive for its load.
  private Target target;

  /**
   * Lazily creates the single instance; synchronized so two threads calling it for the first time
   * cannot each create one.
   */
  public static synchronized AppWidgetBig getInstance() {
    if (mInstance == null) {
      mInstance = new AppWidgetBig();
    }
    return mInstance;
  }

  @Override
  protected void defaultAppWidget(final Context context, final int[] appWidgetIds) {
    final RemoteViews appWidgetView = new RemoteViews(context.getPackageName(), R.layout.app_widget_big);

    // INVISIBLE hides the titles but keeps their space in the layout, unlike the GONE that
    // performUpdate uses when the queue is empty.
    appWidgetView.setViewVisibility(R.id.media_titles, View.INVISIBLE);

    appWidgetView.setImageViewResource(R.id.image, R.drawable.placeholder_song_night);
    // All three buttons use the non-dark primary text colour, matching performUpdate; the toggle
    // shows the play icon here whatever the player is doing.
    appWidgetView.setImageViewBitmap(R.id.button_next,
            createBitmap(ApplicationUtil.getTintedVectorDrawable(context, R.drawable.ic_skip_next,
                    MaterialValueHelper.getPrimaryTextColor(context, false)), 1f));
    appWidgetView.setImageViewBitmap(R.id.button_prev,
            createBitmap(ApplicationUtil.getTintedVectorDrawable(context, R.drawable.ic_skip_previous,
                    MaterialValueHelper.getPrimaryTextColor(context,  false)), 1f));
    appWidgetView.setImageViewBitmap(R.id.button_toggle_play_pause,
            createBitmap(ApplicationUtil.getTintedVectorDrawable(context, R.drawable.ic_play,
                    MaterialValueHelper.getPrimaryTextColor(context,  false)), 1f));

    // linkButtons runs on every freshly built RemoteViews, so the views handed to pushUpdate carry
    // click handlers as well as images.
    linkButtons(context, appWidgetView);
    pushUpdate(context, appWidgetIds, appWidgetView);
  }

  @Override
  public void performUpdate(final PlayerService service, final int[] appWidgetIds) {
    final RemoteViews appWidgetView = new RemoteViews(service.getPackageName(), R.layout.app_widget_big);
    // Precondition: when the queue is non-empty, playPos is a valid index into it; the same item
    // supplies the title here and the image URL later.
    if (Setting.arrayList_play.size()!=0) {
      appWidgetView.setViewVisibility(R.id.media_titles, View.VISIBLE);
      appWidgetView.setTextViewText(R.id.title, Setting.arrayList_play.get(Setting.playPos).getTitle());
      // The second line comes from Setting.songName, not from the queued item.
      appWidgetView.setTextViewText(R.id.text, Setting.songName);
    } else {
      appWidgetView.setViewVisibility(R.id.media_titles, View.GONE);
    }

    appWidgetView.setImageViewResource(R.id.image, R.drawable.placeholder_song_night);
    // Pause icon while PlayerService reports playing, play icon otherwise.
    appWidgetView.setImageViewBitmap(R.id.button_toggle_play_pause,
            createBitmap(ApplicationUtil.getTintedVectorDrawable(service, PlayerService.getIsPlaying() ? R.drawable.ic_pause : R.drawable.ic_play,
                    MaterialValueHelper.getPrimaryTextColor(service,  false)), 1f));

    appWidgetView.setImageViewBitmap(R.id.button_next,
            createBitmap(ApplicationUtil.getTintedVectorDrawable(service, R.drawable.ic_skip_next,
                    MaterialValueHelper.getPrimaryTextColor(service,  false)), 1f));

    appWidgetView.setImageViewBitmap(R.id.button_prev,
            createBitmap(ApplicationUtil.getTintedVectorDrawable(service, R.drawable.ic_skip_previous,
                    MaterialValueHelper.getPrimaryTextColor(service,  false)), 1f));

    linkButtons(service, appWidgetView);

    // Example: a 1080 x 2340 screen gives 1080, so the art is requested as a 1080 x 1080 square in
    // either orientation.
    Point size = ApplicationUtil.getScreenSize(service);
    final int widgetImageSize = Math.min(size.x, size.y);

    // Picasso requires into(Target) to be called on the main thread, so the request starts inside
    // this Runnable; the queue is read again when the Runnable runs, not when it is posted.
    service.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Nothing is queued: push the placeholder without loading art.
        if (Setting.arrayList_play.isEmpty()) {
          pushUpdate(service, appWidgetIds, appWidgetView);
          return;
        }
         // onPrepareLoad ignores the placeholder drawable, so the widget keeps the placeholder set
         // earlier until update runs.
         Picasso.get()
                .load(Setting.arrayList_play.get(Setting.playPos).getImage())
                .resize(widgetImageSize, widgetImageSize)
                .placeholder(R.drawable.placeholder_song_night)
                .into(target = new Target() {
                  @Override
                  public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    update(bitmap);
                  }

                  @Override
                  public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    update(null);
                  }

                  @Override
                  public void onPrepareLoad(Drawable placeHolderDrawable) {
                  }

                  // With a station queued this is the only push in performUpdate. Titles and
                  // buttons reach the widget only after the image has loaded or failed, and a
                  // failure shows the placeholder.
                  private void update(final Bitmap bitmap) {
                    if (bitmap == null) {
                      appWidgetView.setImageViewResource(R.id.image, R.drawable.placeholder_song_night);
                    } else {
                      appWidgetView.setImageViewBitmap(R.id.image, bitmap);
                    }
                    pushUpdate(service, appWidgetIds, appWidgetView);
                  }
                });
      }
    });
  }

  /**
   * Image and title area open SplashActivity as a launcher start with isWidget set to true;
   * previous, toggle and next each get a PendingIntent from buildPendingIntent aimed at
   * PlayerService with its own action string.
   */
  private void linkButtons(final Context context, final RemoteViews views) {
    ComponentName serviceName = new ComponentName(context, PlayerService.class);

    Intent action = new Intent(context, SplashActivity.class);
    action.setAction(Intent.ACTION_MAIN);
    action.addCategory(Intent.CATEGORY_LAUNCHER);
    action.putExtra("isWidget", true);

    // Request code 0 with FLAG_UPDATE_CURRENT: every call, from any of these widget classes,
    // resolves to the same PendingIntent, whose extras are refreshed rather than a second one
    // being created.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, action, PendingIntent.FLAG_UPDATE_CURRENT);

    views.setOnClickPendingIntent(R.id.image, pendingIntent);
    views.setOnClickPendingIntent(R.id.media_titles, pendingIntent);

    pendingIntent = buildPendingIntent(context, "action.ACTION_PREVIOUS", serviceName);
    views.setOnClickPendingIntent(R.id.button_prev, pendingIntent);

    pendingIntent = buildPendingIntent(context, "action.ACTION_TOGGLE_W", serviceName);
    views.setOnClickPendingIntent(R.id.button_toggle_play_pause, pendingIntent);

    pendingIntent = buildPendingIntent(context, "action.ACTION_NEXT", serviceName);
    views.setOnClickPendingIntent(R.id.button_next, pendingIntent);
  }
}
