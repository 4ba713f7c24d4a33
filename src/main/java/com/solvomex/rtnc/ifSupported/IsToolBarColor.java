package com.solvomex.rtnc.ifSupported;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.sharedPref.Setting;

public class IsToolBarColor {
    /**
     * type must not be null; "home", "player" or any other value picks the navigation icon.
     */
    public static void ifSupported(Activity mContext, Toolbar toolbar,Window window,ActionBar actionBar,String type ){
        if(Setting.isToolBarColor){
            if(type.equals("home")){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white);
                    toolbar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.white));
                }
            } else if(type.equals("player")){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
                    toolbar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_backspace_white);
                    // Setting.color must parse as a color such as "#RRGGBB", or parseColor
                    // throws.
                    toolbar.setTitleTextColor(Color.parseColor(Setting.color));
                }
            }
            toolbar.setBackgroundColor(Color.parseColor(Setting.color));
            // This runs after every branch, so the title ends up white whatever type was.
            toolbar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.white));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The window must draw system bar backgrounds for setStatusBarColor to take
                // effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(Setting.color));
            }


        }
    }
}
