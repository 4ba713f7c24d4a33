/*
 * Shows the movies tied to one banner in a paged grid and opens details for a tapped movie.
 * onCreate reads banner_id and name from the launching intent, sets up the toolbar, grid and
 * scroll listeners, and makes the first getData call. getData requests the page held in
 * page_movie, appends the results to arrayList_movie with null slots for native ads, and hands off
 * to setAdapter. setAdapter builds the adapter on the first load and only refreshes it after that.
 * The endless-scroll listener calls getData again with isScroll_movie set, until an empty page
 * sets isOver_movie.
 */
package com.solvomex.rtnc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.adapter.AdapterMovie_new;
import com.solvomex.rtnc.asyncTask.LoadMovie;
import com.solvomex.rtnc.ifSupported.IsRTL;
import com.solvomex.rtnc.ifSupported.IsScreenshot;
import com.solvomex.rtnc.ifSupported.IsStatusBar;
import com.solvomex.rtnc.ifSupported.IsToolBarColor;
import com.solvomex.rtnc.interfaces.MovieListener;
import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.ApplicationUtil;
import com.solvomex.rtnc.utils.EndlessRecyclerViewScrollListener;
import com.solvomex.rtnc.utils.NavigationUtil;

import java.util.ArrayList;

import lk.nemosofts.androidsdk.ProCompatActivity;

public class BannerByMovieActivity extends ProCompatActivity {

    private String banner_id, name;
    private GridLayoutManager grid_movie;
    private ProgressBar pb_movie;
    private FloatingActionButton fab_movie;
    /**
     * isScroll_movie turns true on the first endless-scroll fetch and tells setAdapter to refresh
     * rather than rebuild; isOver_movie turns true once the server returns an empty page and stops
     * further fetches.
     */
    private Boolean isScroll_movie = false, isOver_movie = false;
    private AdapterMovie_new adapter_movie;
    /**
     * Next page to request; it starts at 1 and advances only after a successful non-empty
     * response, so a failed request leaves the same page to be asked for again.
     */
    private int page_movie=1;
    private Methods methods;
    private RecyclerView rv_movie;
    private ArrayList<ItemData> arrayList_movie;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        methods=new Methods(this);

        if (getIntent() != null) {
            banner_id = getIntent().getStringExtra("banner_id");
            name = getIntent().getStringExtra("name");
        }

        Toolbar toolbar = findViewById(R.id.toolbar_movie);
        setSupportActionBar(toolbar);
        setTitle(name);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "");
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(BannerByMovieActivity.this);

        // Rebuilds Methods with a callback that opens movie details for the given position within
        // arrayList_movie.
        methods=new Methods(this,(position, type) -> NavigationUtil.MovieDetailsActivity(BannerByMovieActivity.this, position, arrayList_movie));

        arrayList_movie = new ArrayList<>();

        pb_movie=findViewById(R.id.pb_movie);
        fab_movie=findViewById(R.id.fab_movie);

        rv_movie=findViewById(R.id.rv_movie);
        grid_movie=new GridLayoutManager(getApplicationContext(),Setting.grid);
        grid_movie.setSpanCount(Setting.grid);
        grid_movie.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Regular items take one of the Setting.grid columns, while view types of 1000 or
                // more and the header span the whole row, so with 3 columns an ad slot fills all
                // 3.
                return (adapter_movie.getItemViewType(position) < 1000 && !adapter_movie.isHeader(position)) ? 1 : grid_movie.getSpanCount();
            }
        });
        rv_movie.setLayoutManager(grid_movie);

        rv_movie.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid_movie) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                if (!isOver_movie) {

                    // Posting with no delay moves the fetch out of the scroll callback and onto a
                    // later turn of the main thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isScroll_movie = true;
                            getData();
                        }
                    }, 0);

                } else {
                    adapter_movie.hideHeader();
                }
            }
        });

        rv_movie.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The back-to-top button appears only once the first visible item is past position
                // 6.
                if (grid_movie.findFirstVisibleItemPosition() > 6) {
                    fab_movie.show();
                } else {
                    fab_movie.hide();
                }
            }
        });

        fab_movie.setOnClickListener(view -> rv_movie.smoothScrollToPosition(0));

        getData();

        LinearLayout adContainer = this.findViewById(R.id.adView_movie);
        methods.showBannerAd(adContainer);

    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    private void getData() {
        LoadMovie loadMovie = new LoadMovie(new MovieListener() {

            @Override
            public void onStart() {
                // The progress bar shows only for the very first page; later pages load behind the
                // existing list.
                if (arrayList_movie.size() == 0) {
                    pb_movie.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemData> arrayListMovie) {
                // A success value other than "1" only hides the progress bar, and a verifyStatus
                // of "-1" shows the verification dialog with the server message instead of adding
                // any data.
                if (success.equals("1")) {
                    if (!verifyStatus.equals("-1")){
                        if (arrayListMovie.size() == 0) {
                            isOver_movie = true;
                            pb_movie.setVisibility(View.INVISIBLE);
                            // The try covers an empty first page, when no adapter exists yet whose
                            // header could be hidden.
                            try {
                                adapter_movie.hideHeader();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            for (int i = 0; i < arrayListMovie.size(); i++) {
                                arrayList_movie.add(arrayListMovie.get(i));
                                if (Setting.isNativeAd){
                                    // Counts the items added since the last null ad slot, or since
                                    // the start when lastIndexOf returns -1. With nativeAdShow 3,
                                    // the third item gives 3 - 0 = 3, so a null slot follows.
                                    // After the fifth item of [a,b,c,null,d,e], lastIndex is 3 and
                                    // 6 - 4 = 2, so no slot follows. No slot follows the last item
                                    // of a batch. nativeAdShow must be nonzero, or the modulo
                                    // throws.
                                    int lastIndex = arrayList_movie.lastIndexOf(null);
                                    int showEvery = (arrayList_movie.size() - (lastIndex+1)) % Setting.nativeAdShow;
                                    if (showEvery == 0 && arrayListMovie.size()-1 != i) {
                                        arrayList_movie.add(null);
                                    }
                                }
                            }
                            page_movie = page_movie + 1;
                            pb_movie.setVisibility(View.INVISIBLE);
                            setAdapter();
                        }
                    }else {
                        methods.getVerifyDialog(getString(R.string.error_unauth_access),message);
                    }
                } else {
                    pb_movie.setVisibility(View.GONE);
                }
            }
        },methods.getAPIRequest("ban_movie", page_movie, "", banner_id, "", "", "", "", "",
                "", Setting.itemUser.getId(), "", "",""));
        loadMovie.execute();
    }

    public void setAdapter() {
        if (!isScroll_movie){
            adapter_movie = new AdapterMovie_new(getApplicationContext(), arrayList_movie, new AdapterMovie_new.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemData listItem, int pos) {
                    // The tap only goes through showInter here; the movie is opened by the
                    // callback given to Methods in onCreate.
                    methods.showInter(pos,"");
                }
            });
            rv_movie.setAdapter(adapter_movie);
        }else {
            adapter_movie.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        if (adapter_movie != null){
            // Native ads held by the adapter are released before the activity is torn down.
            adapter_movie.destroyNativeAds();
        }
        super.onDestroy();
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_movie;
    }
}
