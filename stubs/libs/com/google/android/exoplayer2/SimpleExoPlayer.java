// Stand-in for ExoPlayer 2's SimpleExoPlayer (not served by any registry here): a player that
// decodes nothing. prepare() fetches the media item's URL over HTTP on a worker thread and reports
// BUFFERING, then READY or an error, to its listeners on the main thread. It keeps the play/pause
// state and a position that advances with the clock while playing.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.Listener> listeners = new CopyOnWriteArrayList<>();
    private MediaItem mediaItem;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long position, since;
    // Bumped by every new item and by release, so a fetch that ends later reports nothing.
    private int generation;

    public static final class Builder {
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    public void setMediaItem(MediaItem mediaItem) {
        generation++;
        this.mediaItem = mediaItem;
        position = 0;
        since = SystemClock.elapsedRealtime();
    }

    public void prepare() {
        if (mediaItem == null) {
            return;
        }
        final int gen = ++generation;
        final String url = mediaItem.uri;
        change(STATE_BUFFERING, playWhenReady);
        new Thread(() -> {
            Exception error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                // A stream never ends, so a little of it is enough.
                try (InputStream in = connection.getInputStream()) {
                    in.read(new byte[4096]);
                }
                connection.disconnect();
            } catch (Exception e) {
                error = e;
            }
            final Exception failure = error;
            handler.post(() -> {
                if (gen != generation) {
                    return;
                }
                if (failure == null) {
                    change(STATE_READY, playWhenReady);
                } else {
                    change(STATE_IDLE, playWhenReady);
                    PlaybackException e = new PlaybackException("Source error: " + failure, failure);
                    for (Player.Listener listener : listeners) {
                        listener.onPlayerError(e);
                    }
                }
            });
        }).start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        change(state, playWhenReady);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public boolean isPlaying() {
        return playWhenReady && state == STATE_READY;
    }

    public void release() {
        generation++;
        listeners.clear();
        change(STATE_IDLE, false);
    }

    public void seekTo(long positionMs) {
        position = positionMs;
        since = SystemClock.elapsedRealtime();
    }

    public long getCurrentPosition() {
        return isPlaying() ? position + SystemClock.elapsedRealtime() - since : position;
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.Listener listener) {
        listeners.remove(listener);
    }

    public int getPlaybackState() {
        return state;
    }

    public int getAudioStreamType() {
        return AudioManager.STREAM_MUSIC;
    }

    // Applies a new state and play flag, keeping the position, and tells the listeners what changed.
    private void change(int newState, boolean newPlayWhenReady) {
        boolean wasPlaying = isPlaying();
        int oldState = state;
        position = getCurrentPosition();
        since = SystemClock.elapsedRealtime();
        state = newState;
        playWhenReady = newPlayWhenReady;
        for (Player.Listener listener : listeners) {
            if (oldState != state) {
                listener.onPlaybackStateChanged(state);
            }
            if (wasPlaying != isPlaying()) {
                listener.onIsPlayingChanged(isPlaying());
            }
        }
    }
}
