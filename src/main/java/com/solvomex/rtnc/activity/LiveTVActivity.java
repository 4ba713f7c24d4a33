/*
 * Shows a paged grid of live TV entries for one category, fetching each page through LoadLive and
 * appending it to arrayList_live, which the adapter and the item-click callback both use. onCreate
 * reads the category id, sets up the grid and two scroll listeners, and requests the first page.
 * Later pages are requested when the endless-scroll listener fires, until an empty page sets
 * isOver_live. setAdapter creates the adapter on the first load and only refreshes it on scroll
 * loads.
 */
package com.solvomex.rtnc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.adapter.AdapterLiveTv;
import com.solvomex.rtnc.asyncTask.LoadLive;
import com.solvomex.rtnc.ifSupported.IsRTL;
import com.solvomex.rtnc.ifSupported.IsScreenshot;
import com.solvomex.rtnc.ifSupported.IsStatusBar;
import com.solvomex.rtnc.ifSupported.IsToolBarColor;
import com.solvomex.rtnc.interfaces.LiveListener;
import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.ApplicationUtil;
import com.solvomex.rtnc.utils.EndlessRecyclerViewScrollListener;
import com.solvomex.rtnc.utils.NavigationUtil;

import java.util.ArrayList;

import lk.nemosofts.androidsdk.ProCompatActivity;

public class LiveTVActivity extends ProCompatActivity {

    private String cat_id;
    /**
     * Increased only after a non-empty page arrives, so a failed or unverified response leaves the
     * same page to be requested again.
     */
    private int page_live = 1;
    private Boolean isOver_live = false;

    /**
     * Stays false for the first load so setAdapter creates the adapter, and is set true before
     * every scroll-triggered load so later results only refresh it.
     */
    private Boolean isScroll_live = false;
    private ArrayList<ItemData> arrayList_live;
    private Methods methods;
    private AdapterLiveTv adapter_live;
    private RecyclerView rv_live;
    private GridLayoutManager grid_live;
    private ProgressBar pb_live;
    private FloatingActionButton fab_live;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_live_tvactivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        methods = new Methods(this);


        Toolbar toolbar = findViewById(R.id.toolbar_live);
        setSupportActionBar(toolbar);
        setTitle("All TV");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "");
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);


        if (getIntent() != null) {
            cat_id = getIntent().getStringExtra("cat_id");
        }

        // Replaces the earlier Methods instance with one carrying the click callback, which passes
        // the full list, including any null ad slots, to the details screen.
        methods = new Methods(this, (position, item) -> NavigationUtil.TVDetailsActivity(LiveTVActivity.this, position, arrayList_live));

        arrayList_live = new ArrayList<>();

        pb_live = findViewById(R.id.pb_live);
        fab_live = findViewById(R.id.fab_live);
        rv_live = findViewById(R.id.rv_live);
        grid_live = new GridLayoutManager(LiveTVActivity.this, Setting.grid);
        grid_live.setSpanCount(Setting.grid);
        grid_live.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Cells of view type below 1000 that are not the header take one column, and
                // everything else spans the row; with a grid of 3, a type-1000 entry takes all 3
                // columns.
                return (adapter_live.getItemViewType(position)) < 1000 && !adapter_live.isHeader(position) ? 1 : grid_live.getSpanCount();
            }
        });
        rv_live.setLayoutManager(grid_live);

        rv_live.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid_live) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!isOver_live) {
                    // A zero-delay post runs the fetch after the current scroll callback returns
                    // rather than inside it.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isScroll_live = true;
                            getData();
                        }
                    }, 0);
                } else {
                    // Once the end is reached no request is made and only the header is hidden.
                    adapter_live.hideHeader();
                }
            }
        });
        rv_live.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button appears once the first visible position is 7 or more and hides again
                // near the top.
                if (grid_live.findFirstVisibleItemPosition() > 6) {
                    fab_live.show();
                } else {
                    fab_live.hide();
                }
            }
        });
        fab_live.setOnClickListener(v -> rv_live.smoothScrollToPosition(0));

        // First request runs with isScroll_live false, so its result creates the adapter.
        getData();

        LinearLayout adView = findViewById(R.id.adView_live);
        methods.showBannerAd(adView);
    }


    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }


    private void getData() {
        new LoadLive(new LiveListener() {
            @Override
            public void onStart() {
                // The spinner is shown only while the list is empty, so scroll loads happen
                // without it.
                if (arrayList_live.size() == 0) {
                    pb_live.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemData> arrayListTV) {
                if (success.equals("1")) {

                    if (!verifyStatus.equals("-1")) {
                        // An empty page marks the end; hideHeader is wrapped because the adapter
                        // is still null if the very first page is empty.
                        if (arrayListTV.size() == 0) {
                            isOver_live = true;
                            pb_live.setVisibility(View.INVISIBLE);
                            try {
                                adapter_live.hideHeader();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            for (int i = 0; i < arrayListTV.size(); i++) {
                                arrayList_live.add(arrayListTV.get(i));
                                if (Setting.isNativeAd) {
                                    // insert a native ad placeholder after every nativeAdShow items
                                    int beforeLastIndex = arrayList_live.lastIndexOf(null) + 1;
                                    // With nativeAdShow 4, the fourth item of an empty list gives
                                    // size 4 minus 0, so a null slot is added at index 4; the next
                                    // slot comes when size minus 5 reaches 4, at index 9. No slot
                                    // follows the last item of a page.
                                    if ((arrayList_live.size() - beforeLastIndex) % Setting.nativeAdShow == 0 && arrayListTV.size() - 1 != i) {
                                        arrayList_live.add(null);
                                    }
                                }
                            }
                            page_live = page_live + 1;
                            pb_live.setVisibility(View.INVISIBLE);
                            setAdapter();
                        }
                    } else {
                        // A verify status of "-1" shows the dialog and adds nothing to the list.
                        methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                    }
                } else {
                    // Any result other than "1" only hides the spinner, and the page counter is
                    // left unchanged.
                    pb_live.setVisibility(View.GONE);
                }
            }
        },
                methods.getAPIRequest("cat_live_tv", page_live, "", cat_id, "", "", "", "", "", "", Setting.itemUser.getId(), "", "", "")).execute();
    }

    public void setAdapter() {
        if (!isScroll_live) {
            adapter_live = new AdapterLiveTv(LiveTVActivity.this, arrayList_live, new AdapterLiveTv.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemData listItem, int position) {
                    methods.showInter(position, "");
                }
            });
            rv_live.setAdapter(adapter_live);
        } else {
            // The list given at creation is appended to in place, so a full refresh is requested
            // instead of a new adapter.
            adapter_live.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is null when no page with items has arrived, hence the check before
        // releasing native ads.
        if (adapter_live != null) {
            adapter_live.destroyNativeAds();
        }
        super.onDestroy();
    }

}
