/*
 * Lays out an activity's window right to left when Setting.isRTL is set.
 */
package com.solvomex.rtnc.ifSupported;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.solvomex.rtnc.sharedPref.Setting;

public class IsRTL {
    public static void ifSupported(Activity mContext ){
        if (Setting.isRTL){
            // The call needs API 17, so older devices keep their default direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                mContext.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
    }
}
