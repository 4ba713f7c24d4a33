/*
 * Turns hardware media-button broadcasts into play/pause, next and previous commands sent to
 * PlayerService as intents. Commands go out only while a PlayerService instance exists, and
 * next/previous also need a non-empty play list in Setting.
 */
package com.solvomex.rtnc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.solvomex.rtnc.activity.PlayerService;
import com.solvomex.rtnc.sharedPref.Setting;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Toast.makeText(context, "Received!", Toast.LENGTH_SHORT).show();

        String intentAction = intent.getAction();
        // Other actions and intents without a key event return before abortBroadcast, so they pass
        // on untouched.
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }
        // The play/pause key toggles on press-down; the other keys act on release.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            playPause(context);
        }

        // The headset hook toggles on release, unlike the dedicated play/pause key, so a single
        // press produces one toggle.
        if (event.getAction() == KeyEvent.ACTION_UP){
            int keycode = event.getKeyCode();
            if (keycode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                next(context);
            }
            else if (keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                previous(context);
            }
            else if (keycode == KeyEvent.KEYCODE_HEADSETHOOK) {
                playPause(context);
            }
        }
        // Every media-button intent that carries a key event reaches this line, including
        // unhandled keys and both press and release. In an ordered broadcast, this stops
        // lower-priority receivers from getting it.
        abortBroadcast();
    }

    private void playPause(Context context) {
        // Toggling is skipped when the service is not running, so a button press never starts
        // playback from a stopped service.
        if (PlayerService.getInstance() != null) {
            Intent intent = new Intent(context, PlayerService.class);
            intent.setAction("action.ACTION_TOGGLE");
            context.startService(intent);
        }
    }

    public void next(Context context) {
        // An empty play list leaves nothing to skip to, so no command is sent.
        if (PlayerService.getInstance() != null && Setting.arrayList_play.size() > 0) {

            Intent intent = new Intent(context, PlayerService.class);
            intent.setAction("action.ACTION_NEXT");
            context.startService(intent);
        }
    }

    public void previous(Context context) {
        if (PlayerService.getInstance() != null && Setting.arrayList_play.size() > 0) {

            Intent intent = new Intent(context, PlayerService.class);
            intent.setAction("action.ACTION_PREVIOUS");
            context.startService(intent);
        }
    }
}
