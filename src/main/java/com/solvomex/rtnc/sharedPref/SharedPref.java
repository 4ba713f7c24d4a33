/*
 * Persists user settings and the saved login in a private preferences file named setting, using
 * one editor created in the constructor. Each setter puts its values and calls apply, so the write
 * to disk happens asynchronously while later reads already see the new values. Login fields pass
 * through Methods.encrypt when saved and Methods.decrypt when read. getUserDetails copies the
 * stored user into the shared Setting.itemUser.
 */
package com.solvomex.rtnc.sharedPref;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvomex.rtnc.item.ItemUser;
import com.solvomex.rtnc.methods.Methods;

public class SharedPref {

    private final SharedPreferences sharedPreferences;
    private final SharedPreferences.Editor editor;
    private static final String TAG_UID = "uid";
    private static final String TAG_USERNAME = "name";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_MOBILE = "mobile";
    private static final String TAG_PASSWORD = "pass";
    private static final String TAG_LOGIN_TYPE = "loginType";
    private static final String TAG_AUTH_ID = "auth_id";
    private static final String TAG_REMEMBER = "rem";
    private final Methods methods;
    private static final String SHARED_PREF_AUTOLOGIN = "autologin";

    public SharedPref(Context context) {
        // The Methods instance does the encryption and decryption for every login field read or
        // written here.
        methods = new Methods(context, false);
        sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void setIsFirst(Boolean aBoolean) {
        editor.putBoolean("firstopen", aBoolean);
        editor.apply();
    }

    /**
     * Defaults to true, so a fresh install reports itself as a first open until setIsFirst(false)
     * is called.
     */
    public Boolean getIsFirst() {
        return sharedPreferences.getBoolean("firstopen", true);
    }

    /**
     * Reads the same key as isRemember, so the two methods always return the same value.
     */
    public Boolean getIsRemember() {
        return sharedPreferences.getBoolean(TAG_REMEMBER, false);
    }

    /**
     * Each string field is encrypted separately before it is stored, and all puts go out in one
     * apply, so the fields are saved together.
     */
    public void setLoginDetails(ItemUser user, Boolean isRem, String password, String login_type) {
        editor.putBoolean(TAG_REMEMBER, isRem);
        editor.putString(TAG_UID, methods.encrypt(user.getId()));
        editor.putString(TAG_USERNAME, methods.encrypt(user.getName()));
        editor.putString(TAG_MOBILE, methods.encrypt(user.getMobile()));
        editor.putString(TAG_EMAIL, methods.encrypt(user.getEmail()));
        editor.putBoolean(TAG_REMEMBER, isRem);
        editor.putString(TAG_PASSWORD, methods.encrypt(password));
        editor.putString(TAG_LOGIN_TYPE, methods.encrypt(login_type));
        editor.putString(TAG_AUTH_ID, methods.encrypt(user.getAuthID()));
        editor.apply();
    }

    /**
     * Clears the stored password but keeps email and the other login fields, so remember-me can be
     * switched off without losing the saved identity.
     */
    public void setRemember(Boolean isRem) {
        editor.putBoolean(TAG_REMEMBER, isRem);
        editor.putString(TAG_PASSWORD, "");
        editor.apply();
    }

    /**
     * Decrypts the stored fields in the order id, name, email, mobile, auth id and login type to
     * match the ItemUser constructor. The result replaces the shared Setting.itemUser rather than
     * being returned.
     */
    public void getUserDetails() {
        Setting.itemUser = new ItemUser(methods.decrypt(sharedPreferences.getString(TAG_UID, "")),
                methods.decrypt(sharedPreferences.getString(TAG_USERNAME, "")),
                methods.decrypt(sharedPreferences.getString(TAG_EMAIL, "")),
                methods.decrypt(sharedPreferences.getString(TAG_MOBILE, "")),
                methods.decrypt(sharedPreferences.getString(TAG_AUTH_ID, "")),
                methods.decrypt(sharedPreferences.getString(TAG_LOGIN_TYPE, "")));
    }

    public String getEmail() {
        return methods.decrypt(sharedPreferences.getString(TAG_EMAIL, ""));
    }

    public String getPassword() {
        return methods.decrypt(sharedPreferences.getString(TAG_PASSWORD, ""));
    }

    public String getLoginType() {
        return methods.decrypt(sharedPreferences.getString(TAG_LOGIN_TYPE, ""));
    }

    public String getAuthID() {
        return methods.decrypt(sharedPreferences.getString(TAG_AUTH_ID, ""));
    }

    public Boolean isRemember() {
        return sharedPreferences.getBoolean(TAG_REMEMBER, false);
    }

    public Boolean getIsAutoLogin() {
        return sharedPreferences.getBoolean(SHARED_PREF_AUTOLOGIN, false);
    }

    public void setIsAutoLogin(Boolean aBoolean) {
        editor.putBoolean(SHARED_PREF_AUTOLOGIN, aBoolean);
        editor.apply();
    }

    /**
     * Night mode defaults to on when nothing has been stored.
     */
    public Boolean getNightMode() {
        return sharedPreferences.getBoolean("night_mode", true);
    }

    public void setNightMode(Boolean aBoolean) {
        editor.putBoolean("night_mode", aBoolean);
        editor.apply();
    }

    /**
     * Switches the timer off once its end time has passed; with nothing stored the time is 0,
     * which is never later than now, so the state is reset to off, 0 and id 0.
     */
    public void setCheckSleepTime() {
        long localSleepTime = getSleepTime();
        long now = System.currentTimeMillis();
        if (localSleepTime <= now) {
            setSleepTime(false, 0, 0);
        }
    }

    /**
     * sleepTime is an absolute time in epoch milliseconds, compared against System.currentTimeMillis, not
     * a duration.
     */
    public void setSleepTime(Boolean isOn, long sleepTime, int id) {
        editor.putBoolean("isTimerOn", isOn);
        editor.putLong("sleepTime", sleepTime);
        editor.putInt("sleepTimeID", id);
        editor.apply();
    }

    public long getSleepTime() {
        return sharedPreferences.getLong("sleepTime", 0);
    }

    public Boolean getIsSleepTimeOn() {
        return sharedPreferences.getBoolean("isTimerOn", false);
    }

    public int getSleepID() {
        return sharedPreferences.getInt("sleepTimeID", 0);
    }

    public Boolean getStatusBar() {
        return sharedPreferences.getBoolean("statusBar", false);
    }

    public void setStatusBar(Boolean aBoolean) {
        editor.putBoolean("statusBar", aBoolean);
        editor.apply();
    }

    public Boolean getToolbar_Color() {
        return sharedPreferences.getBoolean("toolbar_color", false);
    }

    public void setToolbar_Color(Boolean aBoolean) {
        editor.putBoolean("toolbar_color", aBoolean);
        editor.apply();
    }

    public String getColor() {
        return sharedPreferences.getString("mycolor", "#545D6E");
    }

    public void setColor(String color) {
        editor.putString("mycolor", color);
        editor.apply();
    }

    /**
     * Defaults to 3 columns, matching Setting.grid.
     */
    public int getGrid() {
        return sharedPreferences.getInt("grid", 3);
    }

    /**
     * Takes a choice index rather than a column count: 0 stores 2, 1 stores 3, and any other
     * value, for example 5 or -1, stores 4.
     */
    public void setGrid(int grid) {
        if (grid == 0) {
            grid = 2;
        } else if (grid == 1) {
            grid = 3;
        } else {
            grid = 4;
        }
        editor.putInt("grid", grid);
        editor.apply();
    }

    /**
     * The volume switch defaults to on, matching Setting.switch_volume.
     */
    public Boolean getSwitchVolume() {
        return sharedPreferences.getBoolean("volume", true);
    }

    public void setSwitchVolume(Boolean aBoolean) {
        editor.putBoolean("volume", aBoolean);
        editor.apply();
    }
}
