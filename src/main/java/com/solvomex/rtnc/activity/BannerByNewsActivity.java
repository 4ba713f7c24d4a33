/*
 * Lists the news items of one banner in a single-column paged list and opens a tapped item's
 * news_url in NewsWebActivity. onCreate reads banner_id and name from the intent, wires the list
 * and its scroll listeners, and starts getData. getData checks connectivity, requests the current
 * page, appends the items with null native-ad slots and calls setAdapter. setAdapter creates the
 * adapter on the first load and only refreshes it afterwards. setEmpty swaps between the list and
 * an error panel chosen from error_msg, and that panel's retry button calls getData again.
 */
package com.solvomex.rtnc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.adapter.AdapterNews;
import com.solvomex.rtnc.asyncTask.LoadNews;
import com.solvomex.rtnc.ifSupported.IsRTL;
import com.solvomex.rtnc.ifSupported.IsScreenshot;
import com.solvomex.rtnc.ifSupported.IsStatusBar;
import com.solvomex.rtnc.ifSupported.IsToolBarColor;
import com.solvomex.rtnc.interfaces.NewsListener;
import com.solvomex.rtnc.item.ItemNews;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.ApplicationUtil;
import com.solvomex.rtnc.utils.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;

import lk.nemosofts.androidsdk.ProCompatActivity;

public class BannerByNewsActivity extends ProCompatActivity {

    /**
     * error_msg carries the reason from getData to setEmpty, which picks its layout by comparing
     * the text with string resources.
     */
    private String banner_id,name,error_msg;
    private GridLayoutManager grid;
    private ProgressBar progressBar;
    private FloatingActionButton fab;
    /**
     * isScroll switches setAdapter from building to refreshing after the first scroll-triggered
     * load; isOver stops paging once an empty page arrives.
     */
    private Boolean isScroll=false,isOver=false;
    /**
     * Static, so every instance of this activity shares it; onDestroy sets it back to null.
     */
    public static AdapterNews adapterNews;
    /**
     * Next page to request; it rises only after a successful non-empty response.
     */
    private int page=1;
    private Methods methods;
    private RecyclerView rv;
    private FrameLayout frameLayout;
    private ArrayList<ItemNews> arrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        methods=new Methods(this);

        if (getIntent() != null) {
            banner_id = getIntent().getStringExtra("banner_id");
            name = getIntent().getStringExtra("name");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(name);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        IsToolBarColor.ifSupported(this,toolbar,getWindow(),getSupportActionBar(), "");
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(BannerByNewsActivity.this);

        // position is used as an index into arrayList, which also holds null ad slots, so it must
        // point at a news item.
        methods=new Methods(this, (position, type) -> {
            Intent intent = new Intent(BannerByNewsActivity.this, NewsWebActivity.class);
            intent.putExtra("URL", arrayList.get(position).getNews_url());
            startActivity(intent);
        });

        arrayList=new ArrayList<>();

        frameLayout=findViewById(R.id.fl_empty_news_by);
        fab=findViewById(R.id.fab_news_by);
        progressBar=findViewById(R.id.pb_news_by);
        rv=findViewById(R.id.rv_news_by);
        rv.setHasFixedSize(true);
        // A span count of 1 makes this a plain vertical list, so every row is full width whatever
        // the lookup below returns.
        grid=new GridLayoutManager(this,1);
        grid.setSpanCount(1);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapterNews.getItemViewType(position) < 1000 && !adapterNews.isHeader(position)) ? 1 : grid.getSpanCount();
            }
        });
        rv.setLayoutManager(grid);

        rv.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                if (!isOver) {

                    // Posting with no delay runs the fetch after the current scroll callback has
                    // returned.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isScroll=true;
                            getData();
                        }
                    }, 0);

                } else {
                    adapterNews.hideHeader();
                }
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The back-to-top button appears only once the first visible item is past position
                // 6.
                if (grid.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(view -> rv.smoothScrollToPosition(0));

        getData();

        LinearLayout adContainer =  this.findViewById(R.id.adView_news_by);
        methods.showBannerAd(adContainer);

    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    private void getData() {
        // Without a network no request is made; the internet error panel is shown, and its retry
        // button repeats this check.
        if (methods.isNetworkAvailable()){
            LoadNews loadNews=new LoadNews(new NewsListener() {
                @Override
                public void onStart() {
                    if (arrayList.size() == 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemNews> arrayListNews) {
                    // A failed request sets the server error but leaves isOver false, so later
                    // scrolling can still ask for the same page.
                    if (success.equals("1")) {
                        if (!verifyStatus.equals("-1")) {
                            // An empty page ends paging. On the first page setEmpty then shows the
                            // no-data panel, while on later pages it still finds items and keeps
                            // the list visible.
                            if (arrayListNews.size() == 0) {
                                isOver = true;
                                // The try covers an empty first page, when adapterNews has not
                                // been created yet.
                                try {
                                    adapterNews.hideHeader();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                error_msg = getString(R.string.not_data);
                                setEmpty();
                            } else {
                                for (int i = 0; i < arrayListNews.size(); i++) {
                                    arrayList.add(arrayListNews.get(i));
                                    if (Setting.isNativeAd){
                                        // Counts the items since the last null ad slot, or since
                                        // the start when none exists (-1 + 1 = 0). With
                                        // nativeAdShow 4, the fourth item gives 4 % 4 = 0, so a
                                        // null slot follows unless that item ends the batch. The
                                        // count then restarts from the slot. nativeAdShow must be
                                        // nonzero, or the modulo throws.
                                        int lastIndex = arrayList.lastIndexOf(null);
                                        int showEvery = (arrayList.size() - (lastIndex + 1)) % Setting.nativeAdShow;
                                        if (showEvery == 0 && arrayListNews.size() - 1 != i) {
                                            arrayList.add(null);
                                        }
                                    }
                                }
                                page = page + 1;
                                // The bar is hidden here because later pages skip setEmpty, which
                                // would otherwise hide it.
                                progressBar.setVisibility(View.INVISIBLE);
                                setAdapter();
                            }
                        } else {
                            methods.getVerifyDialog(getString(R.string.error_unauth_access),message);
                        }
                    } else {
                        error_msg = getString(R.string.server_no_conn);
                        setEmpty();
                    }
                }

            },methods.getAPIRequest("ban_news", page, "", banner_id, "", "", "", "", "",
                    "", "", "", "",""));
            loadNews.execute();
        }else {
            error_msg = getString(R.string.internet_not_connected);
            setEmpty();
        }
    }

    public void setAdapter() {
        if (!isScroll){
            adapterNews = new AdapterNews(BannerByNewsActivity.this, arrayList, new AdapterNews.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemNews listItem, int pos) {
                    // Only showInter is called here; the page opens through the callback given to
                    // Methods in onCreate.
                    methods.showInter(pos,"");
                }
            });
            rv.setAdapter(adapterNews);
            // Only the first load updates visibility, moving from the progress bar to the list;
            // later loads just refresh the existing rows.
            setEmpty();
        }else {
            adapterNews.notifyDataSetChanged();
        }
    }

    private void setEmpty() {
        // Any item, including a null ad slot, counts as content and keeps the list visible.
        if (arrayList.size() > 0) {
            rv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            frameLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            rv.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated failures, such as several retries, from stacking error
            // panels.
            frameLayout.removeAllViews();
            View view=null;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Matching is by resource text, so an error_msg that matches none of the three falls
            // back to the no-data layout and is rewritten to the no-data message.
            if (error_msg.equals(getString(R.string.not_data))) {
                view = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (error_msg.equals(getString(R.string.internet_not_connected))) {
                view = inflater.inflate(R.layout.layout_err_internet, null);
            } else if (error_msg.equals(getString(R.string.server_no_conn))) {
                view = inflater.inflate(R.layout.layout_err_server, null);
            }else {
                error_msg = getString(R.string.not_data);
                view = inflater.inflate(R.layout.layout_err_nodata, null);
            }
            TextView textView=view.findViewById(R.id.tv_empty_msg);
            textView.setText(error_msg);
            // Retry restarts getData with the current page, the current flags and the items loaded
            // so far.
            view.findViewById(R.id.btn_empty_try).setOnClickListener(v -> getData());
            frameLayout.addView(view);
        }
    }

    @Override
    public void onDestroy() {
        if (adapterNews != null){
            adapterNews.destroyNativeAds();
            // Clearing the static field drops the reference this class keeps to the adapter once
            // the activity is gone.
            adapterNews = null;
        }
        super.onDestroy();
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_banner_by_news;
    }
}
