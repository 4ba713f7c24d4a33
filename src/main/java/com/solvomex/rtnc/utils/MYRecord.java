package com.solvomex.rtnc.utils;

import android.content.Context;
import android.os.Environment;

import com.solvomex.rtnc.item.ItemRadio;
import com.solvomex.rtnc.sharedPref.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the playing station by copying its stream into a file in the app's music folder, on a
 * thread of its own. While it runs Setting.canRecordNew is false and Setting.inputStream /
 * Setting.fileOutputStream are open; closing them (here or in MyReceiver) ends the copy.
 */
public class MYRecord {

    private final Context context;

    public MYRecord(Context context) {
        this.context = context;
    }

    public void startRecord() {
        Setting.canRecordNew = false;
        final ItemRadio itemRadio = Setting.arrayList_play.get(Setting.playPos);
        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                itemRadio.getTitle().replace("/", " ") + " "
                        + new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US).format(new Date()) + ".mp3");
        new Thread(() -> {
            try {
                Setting.inputStream = new URL(itemRadio.getUrl()).openStream();
                Setting.fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = Setting.inputStream.read(buffer)) != -1) {
                    Setting.fileOutputStream.write(buffer, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public void stopRecord() {
        try {
            Setting.fileOutputStream.flush();
            Setting.fileOutputStream.close();
            Setting.inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Setting.canRecordNew = true;
    }
}
