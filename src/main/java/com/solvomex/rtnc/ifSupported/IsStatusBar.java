/*
 * Hides the activity's status bar through the fullscreen flag when Setting.isStatusBar is true.
 */
package com.solvomex.rtnc.ifSupported;

import android.app.Activity;
import android.view.View;

import com.solvomex.rtnc.sharedPref.Setting;

public class IsStatusBar{
    public static void ifSupported(Activity mContext ){
        if(Setting.isStatusBar){
            // This call replaces any other system UI visibility flags on the decor view rather
            // than adding to them.
            mContext.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

    }
}
