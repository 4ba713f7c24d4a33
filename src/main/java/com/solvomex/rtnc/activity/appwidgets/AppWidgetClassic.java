/*
 * Builds the RemoteViews for the classic player widget and hands them to pushUpdate from
 * BaseAppWidget. defaultAppWidget shows the night placeholder and idle buttons. performUpdate sets
 * the title, Setting.songName and the play/pause state, then inside a Runnable passed to the
 * service's runOnUiThread loads the current item's thumbnail with Picasso, derives a background
 * colour from it with Palette, rounds the image's corners and only then pushes. Pushes from
 * performUpdate use the application context. getInstance returns one shared instance, so target
 * holds the latest load's callback.
 */
package com.solvomex.rtnc.activity.appwidgets;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

import androidx.palette.graphics.Palette;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.PlayerService;
import com.solvomex.rtnc.activity.SplashActivity;
import com.solvomex.rtnc.activity.appwidgets.base.BaseAppWidget;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.ApplicationUtil;
import com.solvomex.rtnc.utils.MaterialValueHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class AppWidgetClassic extends BaseAppWidget {
  public static final String NAME = "app_widget_classic";

  /**
   * Cached pixel size read from the card widget's image-size dimension on the first performUpdate;
   * 0 means not read yet.
   */
  private static int imageSize;
  /**
   * Passed to createRoundedBitmap as two of its four corner radii; 0 means not read yet.
   */
  private static float cardRadius;

  private static AppWidgetClassic mInstance;
  // Picasso holds its target weakly; this field keeps the latest one alive for its load.
  private Target target;

  /**
   * Lazily creates the single instance; synchronized so concurrent first calls cannot create two.
   */
  public static synchronized AppWidgetClassic getInstance() {
    if (mInstance == null) {
      mInstance = new AppWidgetClassic();
    }
    return mInstance;
  }


  @Override
  protected void defaultAppWidget(final Context context, final int[] appWidgetIds) {
    final RemoteViews appWidgetView = new RemoteViews(context.getPackageName(), R.layout.app_widget_classic);

    // INVISIBLE keeps the titles' space in the layout, unlike the GONE used by performUpdate when
    // the queue is empty.
    appWidgetView.setViewVisibility(R.id.media_titles, View.INVISIBLE);

    appWidgetView.setImageViewResource(R.id.image, R.drawable.placeholder_song_night);
    appWidgetView.setImageViewBitmap(R.id.button_next,
            createBitmap(ApplicationUtil.getTintedVectorDrawable(context, R.drawable.ic_skip_next,
                    MaterialValueHelper.getPrimaryTextColor(context, false)), 1f));
    appWidgetView.setImageViewBitmap(R.id.button_prev,
            createBitmap(ApplicationUtil.getTintedVectorDrawable(context, R.drawable.ic_skip_previous,
                    MaterialValueHelper.getPrimaryTextColor(context,  false)), 1f));
    appWidgetView.setImageViewBitmap(R.id.button_toggle_play_pause,
            createBitmap(ApplicationUtil.getTintedVectorDrawable(context, R.drawable.ic_play,
                    MaterialValueHelper.getPrimaryTextColor(context,  false)), 1f));
    linkButtons(context, appWidgetView);

    pushUpdate(context, appWidgetIds, appWidgetView);
  }

  @Override
  public void performUpdate(final PlayerService service, final int[] appWidgetIds) {
    final RemoteViews appWidgetView = new RemoteViews(service.getPackageName(), R.layout.app_widget_classic);
    // Precondition: when the queue is non-empty, playPos is a valid index into it; the same item
    // supplies the title here and the thumbnail URL below.
    if (Setting.arrayList_play.size()!=0) {
      appWidgetView.setViewVisibility(R.id.media_titles, View.VISIBLE);
      appWidgetView.setTextViewText(R.id.title, Setting.arrayList_play.get(Setting.playPos).getTitle());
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
                    MaterialValueHelper.getPrimaryTextColor(service, false)), 1f));
    appWidgetView.setImageViewBitmap(R.id.button_prev,
            createBitmap(ApplicationUtil.getTintedVectorDrawable(service, R.drawable.ic_skip_previous,
                    MaterialValueHelper.getPrimaryTextColor(service,  false)), 1f));

    linkButtons(service, appWidgetView);

    // Read once and reused; a resource that resolves to 0 would be read again on each call.
    if (imageSize == 0) {
      imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_card_image_size);
    }

    if (cardRadius == 0) {
      cardRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
    }
    // The callbacks below use this context both for pushUpdate and for the fallback colour
    // lookups.
    final Context appContext = service.getApplicationContext();
    service.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Nothing is queued: push the placeholder without loading art.
        if (Setting.arrayList_play.isEmpty()) {
          pushUpdate(appContext, appWidgetIds, appWidgetView);
          return;
        }
        // Loads getImage_thumb rather than getImage. centerCrop with resize fills an imageSize
        // square: a 400 x 200 source with imageSize 100 scales to 200 x 100 and keeps the centre
        // 100 x 100.
        Picasso.get()
                .load(Setting.arrayList_play.get(Setting.playPos).getImage_thumb())
                .centerCrop()
                .resize(imageSize, imageSize)
                .into(target = new Target() {
                  @Override
                  public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Palette.generate with a listener works off the calling thread and reports
                    // back later, so the push waits for both the image load and the colour
                    // extraction.
                    Palette.from(bitmap)
                            .generate(new Palette.PaletteAsyncListener() {
                              @Override
                              public void onGenerated(Palette palette) {
                                // Colour fallback chain: the vibrant swatch if Palette found one,
                                // else the muted swatch, else the dark-variant secondary text
                                // colour.
                                update(bitmap, palette.getVibrantColor(palette.getMutedColor(MaterialValueHelper.getSecondaryTextColor(appContext,  true))));
                              }
                            });
                  }

                  @Override
                  public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    // With no bitmap there is nothing for Palette to work on, so the background
                    // goes straight to the secondary text colour.
                    update(null, MaterialValueHelper.getSecondaryTextColor(appContext,  true));
                  }

                  @Override
                  public void onPrepareLoad(Drawable placeHolderDrawable) {

                  }

                  // The buttons are rebuilt here so the toggle matches getIsPlaying when the image
                  // arrives, not when performUpdate started.
                  private void update(final Bitmap bitmap, int bgColor) {
                    int playButtonResId = PlayerService.getIsPlaying()? R.drawable.ic_pause: R.drawable.ic_play;
                    appWidgetView.setImageViewBitmap(R.id.button_toggle_play_pause, createBitmap(ApplicationUtil.getTintedVectorDrawable(service, playButtonResId,
                                    MaterialValueHelper.getPrimaryTextColor(service,  false)), 1f));
                    appWidgetView.setImageViewBitmap(R.id.button_next, createBitmap(ApplicationUtil.getTintedVectorDrawable(service, R.drawable.ic_skip_next,
                            MaterialValueHelper.getPrimaryTextColor(service,  false)), 1f));
                    appWidgetView.setImageViewBitmap(R.id.button_prev, createBitmap(ApplicationUtil.getTintedVectorDrawable(service, R.drawable.ic_skip_previous,
                            MaterialValueHelper.getPrimaryTextColor(service,  false)), 1f));

                    // Only the first and third radius arguments are non-zero, so two of the four
                    // corners are rounded and the other two stay square.
                    Bitmap roundedBitmap = createRoundedBitmap(
                            getAlbumArtDrawable(service.getResources(), bitmap), imageSize, imageSize,
                            cardRadius, 0, cardRadius, 0);

                    appWidgetView.setImageViewBitmap(R.id.image, roundedBitmap);

                    // setInt calls setBackgroundColor on R.id.content by its method name, so the
                    // string must match the view's setter exactly.
                    appWidgetView.setInt(R.id.content, "setBackgroundColor", bgColor);

                    pushUpdate(appContext, appWidgetIds, appWidgetView);
                  }
                });
      }
    });
  }
  /**
   * Image and title area open SplashActivity as a launcher start flagged isWidget; previous,
   * toggle and next each get a PendingIntent from buildPendingIntent aimed at PlayerService with
   * its own action string.
   */
  private void linkButtons(final Context context, final RemoteViews views) {
    ComponentName serviceName = new ComponentName(context, PlayerService.class);

    Intent action = new Intent(context, SplashActivity.class);
    action.setAction(Intent.ACTION_MAIN);
    action.addCategory(Intent.CATEGORY_LAUNCHER);
    action.putExtra("isWidget", true);

    // Request code 0 with FLAG_UPDATE_CURRENT makes every call, from any of these widget classes,
    // return the same PendingIntent with refreshed extras.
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
