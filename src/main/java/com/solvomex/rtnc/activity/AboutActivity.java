/*
 * Shows the about screen by filling its text views from the static Setting fields and the build's
 * version name, and wiring its buttons to external intents. The description is rendered as HTML,
 * using the flagged Html.fromHtml overload where the platform supports it. The share and rate rows
 * both open the app's store page by package name, while the social rows go through openWeb into
 * NewsWebActivity. The layout and dark-mode choice come from the ProCompatActivity overrides
 * below.
 */
package com.solvomex.rtnc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solvomex.rtnc.BuildConfig;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.ifSupported.IsRTL;
import com.solvomex.rtnc.ifSupported.IsScreenshot;
import com.solvomex.rtnc.ifSupported.IsStatusBar;
import com.solvomex.rtnc.ifSupported.IsToolBarColor;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.ApplicationUtil;

import lk.nemosofts.androidsdk.ProCompatActivity;

public class AboutActivity extends ProCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar_ab);
        setSupportActionBar(toolbar);
        // The action bar cannot be null here because the toolbar was installed on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // These helpers run after setSupportActionBar because the toolbar colouring receives the
        // action bar that was just installed.
        IsToolBarColor.ifSupported(this,toolbar,getWindow(),getSupportActionBar(),"");
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);

        TextView company =findViewById(R.id.company);
        TextView email   =findViewById(R.id.email);
        TextView website =findViewById(R.id.website);
        TextView contact =findViewById(R.id.contact);
        TextView version =findViewById(R.id.version);
        TextView txt_desc=findViewById(R.id.tv_about_note);

        // The overload that takes a flag exists only from API 24, so older devices fall back to
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txt_desc.setText(Html.fromHtml(Setting.desc, Html.FROM_HTML_MODE_COMPACT));
        } else {
            txt_desc.setText(Html.fromHtml(Setting.desc));
        }

        company.setText(Setting.appauthor);
        email.setText(Setting.email);
        website.setText(Setting.website);
        contact.setText(Setting.appcontact);

        // Share and rate both fire the same ACTION_VIEW intent for the store page of this package,
        // and no share chooser is shown.
        findViewById(R.id.ll_share).setOnClickListener(view -> {
            final String appPackageName = getPackageName();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        });

        findViewById(R.id.ll_rate).setOnClickListener(view -> {
            final String appPackageName = getPackageName();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        });

        version.setText(BuildConfig.VERSION_NAME);

        findViewById(R.id.ll_facebook).setOnClickListener(view -> openWeb("https://www.facebook.com/"));
        findViewById(R.id.ll_twitter).setOnClickListener(view -> openWeb("https://twitter.com/"));
        findViewById(R.id.ll_instagram).setOnClickListener(view -> openWeb("https://www.instagram.com/"));
        findViewById(R.id.ll_youtube).setOnClickListener(view -> openWeb("https://www.youtube.com/"));
    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_about;
    }

    /**
     * NewsWebActivity receives the page under the extra key "URL", so any change to that key must
     * be made on both sides.
     */
    private void openWeb(String url){
        Intent intent = new Intent(this, NewsWebActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }
}
