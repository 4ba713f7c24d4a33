/*
 * Marks an activity's window with FLAG_SECURE when Setting.isScreenshot is true, so the system
 * blocks screenshots of its content.
 */
package com.solvomex.rtnc.ifSupported;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.solvomex.rtnc.sharedPref.Setting;

public class IsScreenshot {
    public static void ifSupported(Activity mContext ){
        if (Setting.isScreenshot){
            // Below API 21 the flag is left unset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mContext.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }
}
