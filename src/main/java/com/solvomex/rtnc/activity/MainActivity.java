/*
 * Holds a drawer whose menu either swaps a section fragment into fragment_main and updates the
 * toolbar title, or starts a separate screen. The toolbar's home button opens the drawer, and Back
 * closes it before leaving the activity. The menu follows global flags in Setting: the
 * subscription entry is shown or hidden once at creation, and the login entry's title is refreshed
 * on every resume.
 */
package com.solvomex.rtnc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.subscription.PurchasesActivity;
import com.solvomex.rtnc.fragment.FragmentHome;
import com.solvomex.rtnc.fragment.FragmentLiveTV;
import com.solvomex.rtnc.fragment.FragmentMovie;
import com.solvomex.rtnc.fragment.FragmentNews;
import com.solvomex.rtnc.fragment.FragmentRadio;
import com.solvomex.rtnc.ifSupported.IsRTL;
import com.solvomex.rtnc.ifSupported.IsScreenshot;
import com.solvomex.rtnc.ifSupported.IsStatusBar;
import com.solvomex.rtnc.ifSupported.IsToolBarColor;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.ApplicationUtil;
import com.solvomex.rtnc.utils.NavigationUtil;

import lk.nemosofts.androidsdk.ProCompatActivity;

/**
 * Hosts the five sections in a drawer, with entries for the screens that open on their own.
 */
public class MainActivity extends ProCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Shared by the toolbar button, item selection and Back handling.
     */
    private DrawerLayout drawer;
    private Methods methods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        methods = new Methods(this);
        drawer = findViewById(R.id.drawer_layout);

        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
        toolbar.setNavigationOnClickListener(view -> drawer.openDrawer(GravityCompat.START));

        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "home");
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Read only here, so a change to Setting.isSubscription appears only after the activity is
        // created again.
        navigationView.getMenu().findItem(R.id.nav_subscription).setVisible(Setting.isSubscription);

        // On recreation the fragment manager restores the last section by itself, and loading home
        // here would replace it.
        if (savedInstanceState == null) {
            loadFragment(new FragmentHome(), getString(R.string.home));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login or logout on another screen comes back here.
        NavigationView navigationView = findViewById(R.id.nav_view);
        // A true Setting.isLogged shows "logout" and false shows "login".
        navigationView.getMenu().findItem(R.id.nav_login).setTitle(Setting.isLogged ? R.string.logout : R.string.login);
    }

    /**
     * Every item closes the drawer and returns true, so the tapped item is marked as selected. An
     * id matching no branch only closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            loadFragment(new FragmentHome(), getString(R.string.home));
        } else if (id == R.id.nav_live) {
            loadFragment(new FragmentLiveTV(), getString(R.string.live_tv));
        } else if (id == R.id.nav_movie) {
            loadFragment(new FragmentMovie(), getString(R.string.movies));
        } else if (id == R.id.nav_radio) {
            loadFragment(new FragmentRadio(), getString(R.string.radio));
        } else if (id == R.id.nav_news) {
            loadFragment(new FragmentNews(), getString(R.string.news));
        } else if (id == R.id.nav_fav) {
            startActivity(new Intent(this, FavouriteActivity.class));
        } else if (id == R.id.nav_subscription) {
            startActivity(new Intent(this, PurchasesActivity.class));
        } else if (id == R.id.nav_recorder) {
            NavigationUtil.RecorderActivity(this);
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.nav_login) {
            methods.clickLogin();
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void loadFragment(Fragment fragment, String title) {
        // replace is used without addToBackStack, so Back never returns to an earlier section; it
        // closes the drawer or leaves the activity. The title also serves as the fragment tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main, fragment, title).commit();
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first Back press.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_main;
    }
}
