package com.solvomex.rtnc.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.appwidgets.AppWidgetBig;
import com.solvomex.rtnc.activity.appwidgets.AppWidgetCard;
import com.solvomex.rtnc.activity.appwidgets.AppWidgetClassic;
import com.solvomex.rtnc.item.ItemRadio;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.GlobalBus;
import com.solvomex.rtnc.utils.MediaButtonIntentReceiver;
import com.solvomex.rtnc.utils.MessageEvent;

/**
 * Plays Setting.arrayList_play.get(Setting.playPos) in the foreground. Commands arrive as intent
 * actions; the state goes out as sticky ItemRadio and MessageEvent posts on GlobalBus, the
 * notification and the three home-screen widgets.
 */
public class PlayerService extends Service implements Player.Listener {

    private static final String CHANNEL_ID = "radio_player";
    private static final int NOTIFICATION_ID = 101;

    public static SimpleExoPlayer player;
    private static PlayerService playerService;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ComponentName mediaButtonReceiver;
    private boolean pausedForVideo = false;

    public static PlayerService getInstance() {
        return playerService;
    }

    public static boolean getIsPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        playerService = this;
        player = new SimpleExoPlayer.Builder(this).build();
        player.addListener(this);
        Setting.exoPlayer = player;
        mediaButtonReceiver = new ComponentName(this, MediaButtonIntentReceiver.class);
        ((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(mediaButtonReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Widgets start the service in the foreground, so startForeground comes before anything
        // else, even when there is nothing to play.
        startForeground(NOTIFICATION_ID, buildNotification());
        String action = intent == null ? null : intent.getAction();
        if (action == null || Setting.arrayList_play.isEmpty()) {
            stop();
            return START_NOT_STICKY;
        }
        switch (action) {
            case "action.ACTION_PLAY":
                play();
                break;
            case "action.ACTION_TOGGLE":
            case "action.ACTION_TOGGLE_W":
                // With nothing loaded (first start from a widget, or after a failed load) a toggle
                // starts the current station.
                if (player.getPlaybackState() == Player.STATE_IDLE) {
                    play();
                } else {
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                }
                break;
            case "action.ACTION_NEXT":
                step(1);
                break;
            case "action.ACTION_PREVIOUS":
                step(-1);
                break;
            case "action.ACTION_PAUSE":
                // A video is starting: pause, and remember to resume only if the radio was on.
                pausedForVideo = player.getPlayWhenReady();
                player.setPlayWhenReady(false);
                break;
            case "action.ACTION_PLAY_VIDEO":
                if (pausedForVideo) {
                    pausedForVideo = false;
                    player.setPlayWhenReady(true);
                }
                break;
            case "action.ACTION_STOP":
                stop();
                break;
        }
        return START_NOT_STICKY;
    }

    private void play() {
        ItemRadio itemRadio = Setting.arrayList_play.get(Setting.playPos);
        Setting.isPlayed = true;
        // The stream gives no title of its own here, so the station title stands for the song.
        Setting.songName = itemRadio.getTitle();
        GlobalBus.getBus().postSticky(itemRadio);
        GlobalBus.getBus().postSticky(new MessageEvent(player.isPlaying(), "songName"));
        player.setMediaItem(MediaItem.fromUri(itemRadio.getUrl()));
        player.prepare();
        player.setPlayWhenReady(true);
        updateViews();
    }

    // Steps past the stations that the lists lock (premium, unpaid) to the next one that plays;
    // with none, nothing changes.
    private void step(int direction) {
        int size = Setting.arrayList_play.size();
        for (int i = 1; i < size; i++) {
            int pos = ((Setting.playPos + direction * i) % size + size) % size;
            if (!Setting.arrayList_play.get(pos).isLocked()) {
                Setting.playPos = pos;
                play();
                return;
            }
        }
    }

    private void stop() {
        Setting.isPlayed = false;
        Setting.isTogglePlay = false;
        GlobalBus.getBus().postSticky(new MessageEvent(false, "songName"));
        stopForeground(true);
        stopSelf();
    }

    /**
     * A failed load ends in STATE_IDLE, which posts "not playing" like any other stop.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        GlobalBus.getBus().postSticky(new MessageEvent(playbackState == Player.STATE_BUFFERING, "buffer"));
        if (playbackState != Player.STATE_BUFFERING) {
            onIsPlayingChanged(player.isPlaying());
        }
    }

    /**
     * The play-state event is sent as "songName", so the player screen refreshes the song text
     * with it; every other subscriber reads it as the play state.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Setting.isTogglePlay = isPlaying;
        GlobalBus.getBus().postSticky(new MessageEvent(isPlaying, "songName"));
        updateViews();
    }

    /**
     * Service has no runOnUiThread of its own; the widgets use this one for Picasso.
     */
    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    private void updateViews() {
        if (Setting.arrayList_play.isEmpty()) {
            return;
        }
        if (Setting.isPlayed) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
        }
        AppWidgetBig.getInstance().performUpdate(this, null);
        AppWidgetCard.getInstance().performUpdate(this, null);
        AppWidgetClassic.getInstance().performUpdate(this, null);
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, PlayerActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play)
                .setContentTitle(Setting.arrayList_play.isEmpty() ? getString(R.string.app_name)
                        : Setting.arrayList_play.get(Setting.playPos).getTitle())
                .setContentText(Setting.songName)
                .setContentIntent(contentIntent)
                .setOnlyAlertOnce(true)
                .build();
    }

    @Override
    public void onDestroy() {
        ((AudioManager) getSystemService(AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        player.removeListener(this);
        player.release();
        player = null;
        Setting.exoPlayer = null;
        updateViews();
        playerService = null;
        super.onDestroy();
    }
}
