/*
 * Runs when the sleep timer fires and shuts down active audio. It does nothing unless the stored
 * sleep-time flag is on, then clears the timer, closes any open recording streams and asks
 * PlayerService to stop. Sticky events on the global bus tell listeners the timer and recording
 * have ended.
 */
package com.solvomex.rtnc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.solvomex.rtnc.activity.PlayerService;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.sharedPref.SharedPref;

public class MyReceiver extends BroadcastReceiver {

    SharedPref sharedPref;

    @Override
    public void onReceive(final Context context, Intent intent) {

        sharedPref = new SharedPref(context);
        try {

            // Returning here ignores a stray alarm after the user has already cancelled the timer.
            if (!sharedPref.getIsSleepTimeOn()){
                return;
            }

            // Clearing the timer first means a repeat delivery returns early at the check above.
            sharedPref.setSleepTime(false,0L,0);

            // canRecordNew false marks a recording in progress. Its shared streams are flushed and
            // closed, and the flag is reset even if closing throws.
            if (!Setting.canRecordNew){
                try {
                    Setting.fileOutputStream.flush();
                    Setting.fileOutputStream.close();
                    Setting.inputStream.close();
                    GlobalBus.getBus().postSticky(new MessageEvent(false,"time_and_rac"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                Setting.canRecordNew = true;
            }

            // The stop action is sent only to a running service, so the timer never starts one
            // just to stop it.
            if (PlayerService.getInstance() != null) {
                try {
                    GlobalBus.getBus().postSticky(new MessageEvent(false,"time_and_rac"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                Intent i = new Intent(context, PlayerService.class);
                i.setAction("action.ACTION_STOP");
                context.startService(i);
            }

            Toast.makeText(context, "Time End Stop Audio", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
