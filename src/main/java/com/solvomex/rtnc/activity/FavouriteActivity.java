/*
 * Shows the user's favourites on three swipeable pages (live, movie and radio) with text views
 * acting as tabs, but only when Setting.isLogged is set. Otherwise it shows a login prompt and
 * hides the pager container. init connects the ViewPager to SectionsPagerAdapter and keeps the
 * highlighted tab in step with both swipes and tab clicks, and setTabsBG restyles all three tabs
 * each time.
 */
package com.solvomex.rtnc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.fragment.fav.FragmentFavLive;
import com.solvomex.rtnc.fragment.fav.FragmentFavMovie;
import com.solvomex.rtnc.fragment.fav.FragmentFavRadio;
import com.solvomex.rtnc.ifSupported.IsRTL;
import com.solvomex.rtnc.ifSupported.IsScreenshot;
import com.solvomex.rtnc.ifSupported.IsStatusBar;
import com.solvomex.rtnc.ifSupported.IsToolBarColor;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.ApplicationUtil;

import lk.nemosofts.androidsdk.ProCompatActivity;

public class FavouriteActivity extends ProCompatActivity {

    private TextView tv_live, tv_movie, tv_radio;
    LinearLayout ll_fav;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar_fav);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        IsToolBarColor.ifSupported(FavouriteActivity.this, toolbar, FavouriteActivity.this.getWindow(), FavouriteActivity.this.getSupportActionBar(), "");
        IsStatusBar.ifSupported(FavouriteActivity.this);
        IsScreenshot.ifSupported(FavouriteActivity.this);
        IsRTL.ifSupported(this);

        ll_fav = findViewById(R.id.ll_fav);
        // When the user is logged out, init never runs, so the pager and tab fields stay unset.
        // Tapping the prompt starts login through a new Methods instance.
        if (Setting.isLogged) {
            init();
        }else {
            RelativeLayout rl_notLoggedIn = findViewById(R.id.ll_notLoggedIn);
            rl_notLoggedIn.setVisibility(View.VISIBLE);
            rl_notLoggedIn.setOnClickListener(v -> new Methods(this).clickLogin());
            this.ll_fav.setVisibility(View.GONE);

            this.ll_fav.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    private void init() {
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        ViewPager mViewPager = findViewById(R.id.container_fav);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 4 is more than the three pages on either side, so once created every page
        // stays attached while the user swipes.
        mViewPager.setOffscreenPageLimit(4);

        tv_live = findViewById(R.id.tv_tab_live);
        tv_movie = findViewById(R.id.tv_tabs_movie);
        tv_radio = findViewById(R.id.tv_tabs_radio);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // This keeps the tab highlight right when the user swipes between pages.
            @Override
            public void onPageSelected(int position) {
                setTabsBG(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The direct setTabsBG call covers a tap on the tab already selected, where setCurrentItem
        // fires no onPageSelected; on other tabs onPageSelected restyles again with the same
        // index.
        tv_live.setOnClickListener(v -> {
            setTabsBG(0);
            mViewPager.setCurrentItem(0);
        });
        tv_movie.setOnClickListener(v -> {
            setTabsBG(1);
            mViewPager.setCurrentItem(1);
        });
        tv_radio.setOnClickListener(v -> {
            setTabsBG(2);
            mViewPager.setCurrentItem(2);
        });
    }

    /**
     * The chosen tab gets the accent text colour and the selected background, and the other two
     * get white text and the unselected background. Any index other than 0 or 1 is treated as the
     * radio tab.
     */
    private void setTabsBG(int tab) {
        if (tab == 0) {
            tv_live.setTextColor(ContextCompat.getColor(this, R.color.colorAccentLight));
            tv_movie.setTextColor(ContextCompat.getColor(this, R.color.white));
            tv_radio.setTextColor(ContextCompat.getColor(this, R.color.white));

            tv_live.setBackgroundResource(R.drawable.bg_tab_fav_selected);
            tv_movie.setBackgroundResource(R.drawable.bg_tab_fav_unselected);
            tv_radio.setBackgroundResource(R.drawable.bg_tab_fav_unselected);

        } else if (tab == 1) {
            tv_movie.setTextColor(ContextCompat.getColor(this, R.color.colorAccentLight));
            tv_live.setTextColor(ContextCompat.getColor(this, R.color.white));
            tv_radio.setTextColor(ContextCompat.getColor(this, R.color.white));

            tv_movie.setBackgroundResource(R.drawable.bg_tab_fav_selected);
            tv_live.setBackgroundResource(R.drawable.bg_tab_fav_unselected);
            tv_radio.setBackgroundResource(R.drawable.bg_tab_fav_unselected);

        } else {
            tv_radio.setTextColor(ContextCompat.getColor(this, R.color.colorAccentLight));
            tv_live.setTextColor(ContextCompat.getColor(this, R.color.white));
            tv_movie.setTextColor(ContextCompat.getColor(this, R.color.white));

            tv_radio.setBackgroundResource(R.drawable.bg_tab_fav_selected);
            tv_live.setBackgroundResource(R.drawable.bg_tab_fav_unselected);
            tv_movie.setBackgroundResource(R.drawable.bg_tab_fav_unselected);
        }
    }

    /**
     * Being a static nested class, it holds no reference to the activity. Positions match the tab
     * handlers: 0 is live, 1 is movie and everything else is radio, while getCount limits
     * positions to 0 through 2.
     */
    public static class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new FragmentFavLive();
                case 1:
                    return new FragmentFavMovie();
                default:
                    return new FragmentFavRadio();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    protected int setLayoutResourceId() {
        // onCreate finds the toolbar and containers right after super.onCreate, so they must exist
        // in this layout.
        return R.layout.activity_favourite;
    }
}
