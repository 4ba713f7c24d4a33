/*
 * Opens a WebView on the URL passed by the caller, under a toolbar whose up button acts as Back.
 */
package com.solvomex.rtnc.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.ifSupported.IsRTL;
import com.solvomex.rtnc.ifSupported.IsScreenshot;
import com.solvomex.rtnc.ifSupported.IsStatusBar;
import com.solvomex.rtnc.ifSupported.IsToolBarColor;
import com.solvomex.rtnc.utils.ApplicationUtil;

import lk.nemosofts.androidsdk.ProCompatActivity;

/**
 * Shows the page given in the "URL" extra inside the app; links open in the same view.
 */
public class NewsWebActivity extends ProCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar_news_web);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "");
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);

        WebView webView = findViewById(R.id.webView_news);
        // Pages that depend on scripts would not work without this.
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a client the WebView hands link clicks to another app; the default client keeps
        // them inside this view.
        webView.setWebViewClient(new WebViewClient());
        // The URL is read only once, at creation.
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_news_web;
    }
}
