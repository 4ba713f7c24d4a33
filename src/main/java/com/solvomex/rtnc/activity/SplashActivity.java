/*
 * Loads the user's saved settings into the shared Setting fields, restores a remembered sign-in,
 * and then fetches the app details from the server. The LoadAbout result decides the next screen.
 * Success goes to MainActivity, or to a required update prompt first, or to an access-denied
 * dialog. A failure shows an error panel whose retry button runs the same load again. The splash
 * finishes itself whenever it moves on, so Back never returns to it.
 */
package com.solvomex.rtnc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvomex.rtnc.BuildConfig;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.asyncTask.LoadAbout;
import com.solvomex.rtnc.interfaces.AboutListener;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.sharedPref.SharedPref;
import com.solvomex.rtnc.utils.ApplicationUtil;
import com.solvomex.rtnc.utils.NavigationUtil;

import lk.nemosofts.androidsdk.ProCompatActivity;

/**
 * Launcher: copies the saved settings into Setting, signs the remembered user back in, loads the
 * app details and then opens MainActivity (and the player after it when a widget was tapped).
 */
public class SplashActivity extends ProCompatActivity {

    private Methods methods;
    private ProgressBar pb_splash;
    private View ll_splash_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These values are copied before super.onCreate so that any code run from the base class's
        // onCreate already sees them.
        SharedPref sharedPref = new SharedPref(this);
        Setting.isDarkMode = sharedPref.getNightMode();
        Setting.color = sharedPref.getColor();
        Setting.isToolBarColor = sharedPref.getToolbar_Color();
        Setting.isStatusBar = sharedPref.getStatusBar();
        Setting.grid = sharedPref.getGrid();
        Setting.switch_volume = sharedPref.getSwitchVolume();
        // With auto login on, the stored user is reloaded and Setting.isLogged is set before any
        // screen opens. The return value of getUserDetails is not kept.
        if (sharedPref.getIsAutoLogin()) {
            sharedPref.getUserDetails();
            Setting.isLogged = true;
        }
        super.onCreate(savedInstanceState);

        methods = new Methods(this);
        pb_splash = findViewById(R.id.pb_splash);
        ll_splash_error = findViewById(R.id.ll_splash_error);
        // Retry goes through the same method as the first load, and that method hides the error
        // panel again before it starts.
        findViewById(R.id.btn_splash_retry).setOnClickListener(v -> loadAboutData());
        loadAboutData();
    }

    private void loadAboutData() {
        ll_splash_error.setVisibility(View.GONE);
        new LoadAbout(this, new AboutListener() {
            @Override
            public void onStart() {
                pb_splash.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message) {
                pb_splash.setVisibility(View.GONE);
                // Only "1" counts as success, and "-1" as the verify status blocks entry. On that
                // path the dialog is shown and no screen is opened.
                if (success.equals("1")) {
                    if (verifyStatus.equals("-1")) {
                        methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                    } else if (Setting.showUpdateDialog && Setting.appVersion > BuildConfig.VERSION_CODE) {
                        showUpdateDialog();
                    } else {
                        openMainActivity();
                    }
                } else {
                    TextView tv_error = findViewById(R.id.tv_splash_error);
                    tv_error.setText(getString(R.string.server_no_conn));
                    ll_splash_error.setVisibility(View.VISIBLE);
                }
            }
        }).execute();
    }

    private void showUpdateDialog() {
        // The dialog can't be cancelled, so the user has to pick Update or Later. Update opens
        // Setting.url and closes the splash without opening MainActivity. Later continues as
        // normal.
        new AlertDialog.Builder(this, Setting.isDarkMode ? R.style.ThemeDialog2 : R.style.ThemeDialog)
                .setTitle(getString(R.string.update_available) + " " + Setting.version_name)
                .setMessage(Setting.description)
                .setCancelable(false)
                .setPositiveButton(R.string.update, (dialog, i) -> {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Setting.url)));
                    finish();
                })
                .setNegativeButton(R.string.later, (dialog, i) -> openMainActivity())
                .show();
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // When the launch came from a widget, the player is opened on top of MainActivity.
        // MainActivity is started first, so Back from the player lands there.
        if (getIntent().getBooleanExtra("isWidget", false)) {
            NavigationUtil.PlayerActivity(this);
        }
        finish();
    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_splash;
    }
}
