/*
 * Shows one category's movies in a paged grid, requesting one page at a time through LoadMovie
 * with the category id taken from the launching intent. getData appends each page to
 * arrayList_movie, inserting null entries as native ad slots, and then calls setAdapter.
 * setAdapter builds the adapter on the first page and only notifies it on pages loaded by
 * scrolling. The endless scroll listener calls getData again until a page comes back empty. A tap
 * on an item goes through Methods.showInter, whose callback opens the details screen with the
 * whole list.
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

public class MovieActivity extends ProCompatActivity {

    /**
     * Every loaded item across pages, plus null entries that mark ad slots. The same list object
     * is handed to the adapter and to the details navigation callback.
     */
    private ArrayList<ItemData> arrayList_movie;
    private ProgressBar pb_movie;
    private FloatingActionButton fab_movie;
    private RecyclerView rv_movie;
    private GridLayoutManager grid_movie;
    private AdapterMovie_new adapter_movie;
    private String cat_id;
    private Methods methods;

    /**
     * isOver_movie is set once a page returns no items and stops further requests. isScroll_movie
     * is set by the first scroll-triggered load and makes setAdapter notify the existing adapter
     * instead of building a new one.
     */
    private Boolean isOver_movie = false, isScroll_movie = false;
    /**
     * One-based page number sent with each request. It only rises after a non-empty page, so a
     * failed or rejected response leaves the same page to be asked for again.
     */
    private int page_movie = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        methods = new Methods(this);
        Toolbar toolbar = findViewById(R.id.toolbar_movie);
        setSupportActionBar(toolbar);
        setTitle("movie");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "");
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);

        // If the extra is absent, cat_id stays null and is passed to the request as null.
        if (getIntent()!=null){
            cat_id = getIntent().getStringExtra("cat_id");
        }

        // Replaces the Methods built above with one that carries a callback opening the details
        // screen for a position. The lambda reads arrayList_movie when it runs, so it sees the
        // list created on the next line.
        methods = new Methods(this, (position, type) -> NavigationUtil.MovieDetailsActivity(this, position, arrayList_movie));

        arrayList_movie = new ArrayList<>();

        pb_movie = findViewById(R.id.pb_movie);
        fab_movie = findViewById(R.id.fab_movie);

        rv_movie = findViewById(R.id.rv_movie);
        grid_movie = new GridLayoutManager(getApplicationContext(), Setting.grid);
        grid_movie.setSpanCount(Setting.grid);
        grid_movie.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Cells whose view type is 1000 or higher, and header cells, span the full row;
                // ordinary items take one column. GridLayoutManager only asks this during layout,
                // which needs an attached adapter, so adapter_movie is set by then.
                return (adapter_movie.getItemViewType(position) >= 1000 || adapter_movie.isHeader(position)) ? grid_movie.getSpanCount() : 1;
            }
        });
        rv_movie.setLayoutManager(grid_movie);

        rv_movie.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid_movie) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // With Setting.grid = 3, items fill three per row while ad and header rows take
                // all three spans.
                if (!isOver_movie) {
                    // A zero delay still moves getData to a later message on the main thread
                    // instead of running it inside the scroll callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isScroll_movie = true;
                            getData();
                        }
                    }, 0);
                } else {
                    // Once a page has come back empty, the listener stops loading and calls
                    // hideHeader instead.
                    adapter_movie.hideHeader();
                }
            }
        });

        rv_movie.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The jump-to-top button appears only after the first visible position passes 6.
                if(grid_movie.findFirstVisibleItemPosition()>6){
                    fab_movie.show();
                } else {
                    fab_movie.hide();
                }
            }
        });

        fab_movie.setOnClickListener(view -> rv_movie.smoothScrollToPosition(0));

        // The first load runs with isScroll_movie false, so its success builds the adapter.
        getData();

        LinearLayout layout = findViewById(R.id.adView_movie);
        methods.showBannerAd(layout);
    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_movie;
    }

    private void getData(){
        new LoadMovie(new MovieListener() {
            @Override
            public void onStart() {
                // The spinner appears only for the first page; later pages load behind the visible
                // list.
                if (arrayList_movie.size() == 0) {
                    pb_movie.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEnd(
                    String success, String verifyStatus, String message,
                    ArrayList<ItemData> arrayListMovie
            ) {
                // Items are handled only when success is "1" and verifyStatus is not "-1"; "-1"
                // opens the verify dialog instead.
                if (success.equals("1")) {
                    if (!verifyStatus.equals("-1")) {
                        if (arrayListMovie.size()==0){
                            isOver_movie = true;
                            pb_movie.setVisibility(View.INVISIBLE);
                            // adapter_movie is still null when the very first page is empty,
                            // because setAdapter never ran; the catch absorbs that
                            // NullPointerException.
                            try {
                                adapter_movie.hideHeader();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            for (int i = 0; i < arrayListMovie.size(); i++) {
                                arrayList_movie.add(arrayListMovie.get(i));

                                // a null entry marks a native ad slot after every nativeAdShow items
                                if(Setting.isNativeAd){
                                    // Counts the items after the last null entry. With
                                    // nativeAdShow = 4 and no nulls yet, indexNext is -1; after
                                    // the 4th add the size is 4, totalNext = 4 and 4 % 4 == 0, so
                                    // a null follows. nativeAdShow must be above zero for the
                                    // modulo.
                                    int indexNext = arrayList_movie.lastIndexOf(null);
                                    int totalNext = arrayList_movie.size() - (indexNext +1);
                                    if (totalNext % Setting.nativeAdShow == 0) {
                                        // No slot is added after the last item of a page. If that
                                        // item hit the multiple, the count after the last null
                                        // keeps growing, so the next slot waits for the following
                                        // multiple, for example 8 items after the last null with
                                        // nativeAdShow = 4.
                                        if (arrayListMovie.size()-1 != i){
                                            arrayList_movie.add(null);
                                        }
                                    }
                                }

                            }
                            page_movie = page_movie +1;
                            pb_movie.setVisibility(View.INVISIBLE);
                            setAdapter();
                        }
                    } else {
                        methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                    }
                } else {
                    // On failure only the spinner is removed. The list and page_movie stay
                    // unchanged, so the next scroll asks for the same page.
                    pb_movie.setVisibility(View.GONE);
                }
            }

        }, methods.getAPIRequest(
                "cat_movie", page_movie, "",
                cat_id, "", "", "",
                "", "", "", Setting.itemUser.getId(),
                "", "", ""
        )).execute();
    }

    /**
     * Builds the adapter only while isScroll_movie is false. After any scroll-triggered load it
     * only notifies the adapter that arrayList_movie grew.
     */
    public void setAdapter() {
        if (!isScroll_movie) {
            adapter_movie = new AdapterMovie_new(getApplicationContext(), arrayList_movie, new AdapterMovie_new.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemData listItem, int position) {
                    // position is the adapter position, which counts the null ad entries. The
                    // Methods callback set above receives it and passes arrayList_movie, nulls
                    // included, to the details screen.
                    methods.showInter(position, "");
                }
            });
            rv_movie.setAdapter(adapter_movie);
        } else {
            adapter_movie.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Native ads are released only if a page ever loaded, since adapter_movie exists only
        // after a non-empty first page.
        if(adapter_movie!=null){
            adapter_movie.destroyNativeAds();
        }
        super.onDestroy();
    }

}
