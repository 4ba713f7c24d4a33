/*
 * Runs a sign-in form in two modes that share the email and password fields, switched by
 * tv_switch. Login mode sends a "user_login" request through LoadLogin. Register mode and the
 * forgot-password link send "user_register" or "forgot_pass" through LoadSuccess. Every request is
 * built by Methods.getAPIRequest, is skipped without a network, and shows pb_login while it runs.
 * Only a login whose success and verify status are both "1" reaches loginDone, which stores the
 * user in Setting and SharedPref before the screen closes.
 */
package com.solvomex.rtnc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.asyncTask.LoadLogin;
import com.solvomex.rtnc.asyncTask.LoadSuccess;
import com.solvomex.rtnc.ifSupported.IsRTL;
import com.solvomex.rtnc.ifSupported.IsScreenshot;
import com.solvomex.rtnc.ifSupported.IsStatusBar;
import com.solvomex.rtnc.ifSupported.IsToolBarColor;
import com.solvomex.rtnc.interfaces.LoginListener;
import com.solvomex.rtnc.interfaces.SuccessListener;
import com.solvomex.rtnc.item.ItemUser;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.sharedPref.SharedPref;
import com.solvomex.rtnc.utils.ApplicationUtil;

import lk.nemosofts.androidsdk.ProCompatActivity;

/**
 * Email login, with register and forgot password on the same screen. Opened with extra "from":
 * "app" returns to the caller after login, anything else opens MainActivity.
 */
public class LoginActivity extends ProCompatActivity {

    private Methods methods;
    private EditText et_name, et_email, et_password, et_phone;
    private Button btn_login;
    private TextView tv_switch;
    private ProgressBar pb_login;
    /**
     * Starts in login mode. onCreate never calls setRegister, so until the first toggle the layout
     * alone decides whether the name and phone fields are shown.
     */
    private Boolean isRegister = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar_login);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "");
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);

        methods = new Methods(this);

        et_name = findViewById(R.id.et_login_name);
        et_email = findViewById(R.id.et_login_email);
        et_password = findViewById(R.id.et_login_password);
        et_phone = findViewById(R.id.et_login_phone);
        btn_login = findViewById(R.id.btn_login);
        tv_switch = findViewById(R.id.tv_login_switch);
        pb_login = findViewById(R.id.pb_login);

        btn_login.setOnClickListener(v -> {
            String name = et_name.getText().toString().trim();
            String email = et_email.getText().toString().trim();
            // The password is not trimmed, unlike the other fields, so leading or trailing spaces
            // are sent exactly as typed.
            String password = et_password.getText().toString();
            String phone = et_phone.getText().toString().trim();
            // Email and password are always required, and name and phone only in register mode.
            // For example, an empty name still lets a login go out, but in register mode it shows
            // the toast instead.
            if (email.isEmpty() || password.isEmpty() || (isRegister && (name.isEmpty() || phone.isEmpty()))) {
                Toast.makeText(this, getString(R.string.fill_all_fields), Toast.LENGTH_SHORT).show();
            } else if (isRegister) {
                send("user_register", name, email, password, phone);
            } else {
                login(email, password);
            }
        });

        // Forgot password needs only the email and works in either mode; the name, password and
        // phone fields of the request are sent empty.
        findViewById(R.id.tv_login_forgot).setOnClickListener(v -> {
            String email = et_email.getText().toString().trim();
            if (email.isEmpty()) {
                Toast.makeText(this, getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
            } else {
                send("forgot_pass", "", email, "", "");
            }
        });

        // Each tap flips the mode, and whatever was typed stays in its field.
        tv_switch.setOnClickListener(v -> setRegister(!isRegister));
    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_login;
    }

    /**
     * Register mode adds the name and phone fields to the same form.
     */
    private void setRegister(Boolean register) {
        // The button listener reads isRegister at click time, so it has to change here together
        // with the visible fields.
        isRegister = register;
        int visibility = register ? View.VISIBLE : View.GONE;
        et_name.setVisibility(visibility);
        et_phone.setVisibility(visibility);
        btn_login.setText(register ? R.string.register : R.string.login);
        tv_switch.setText(register ? R.string.have_account : R.string.new_user);
    }

    private void login(String email, String password) {
        // Without a network no task starts, so the progress bar stays hidden.
        if (!methods.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
            return;
        }
        new LoadLogin(new LoginListener() {
            @Override
            public void onStart() {
                pb_login.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, String id, String name) {
                pb_login.setVisibility(View.GONE);
                // A success value other than "1" means the request itself failed, so a generic
                // message is shown. The server's own message is shown only when the request
                // succeeded but verifyStatus is not "1".
                if (!success.equals("1")) {
                    Toast.makeText(LoginActivity.this, getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
                } else if (verifyStatus.equals("1")) {
                    // The email and password come from this method's arguments, so the values
                    // stored are exactly the ones that were sent.
                    loginDone(id, name, email, password);
                } else {
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        }, methods.getAPIRequest("user_login", 0, "", "", Setting.LOGIN_TYPE_NORMAL, email, password, "", "",
                "", "", "", "", "")).execute();
    }

    /**
     * Register and forgot password only show the server's answer; a registered user then logs in.
     */
    private void send(String method, String name, String email, String password, String phone) {
        if (!methods.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
            return;
        }
        new LoadSuccess(new SuccessListener() {
            @Override
            public void onStart() {
                pb_login.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message) {
                pb_login.setVisibility(View.GONE);
                if (!success.equals("1")) {
                    Toast.makeText(LoginActivity.this, getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    // Only a confirmed registration switches back to login mode. Email and
                    // password stay filled, so one more tap on the button logs the new user in.
                    // Forgot-password answers leave the mode unchanged.
                    if (method.equals("user_register") && verifyStatus.equals("1")) {
                        setRegister(false);
                    }
                }
            }
        }, methods.getAPIRequest(method, 0, "", "", Setting.LOGIN_TYPE_NORMAL, email, password, name, phone,
                "", "", "", "", "")).execute();
    }

    /**
     * Keeps the user for the next start (auto-login), then returns to the caller or opens the
     * main screen after a logout.
     */
    private void loginDone(String id, String name, String email, String password) {
        // The profile fields that the login answer does not return are stored empty.
        Setting.itemUser = new ItemUser(id, name, email, "", "", Setting.LOGIN_TYPE_NORMAL);
        Setting.isLogged = true;
        new SharedPref(this).setLoginDetails(Setting.itemUser, true, password, Setting.LOGIN_TYPE_NORMAL);
        methods.changeAutoLogin(true);
        // A missing "from" extra gives null, which is not "app", so the main screen opens in that
        // case as well.
        if (!"app".equals(getIntent().getStringExtra("from"))) {
            startActivity(new Intent(this, MainActivity.class));
        }
        // finish runs on both paths, so this screen never stays on the back stack after a login.
        finish();
    }
}
