/*
 * Shows a paged grid of live items for the banner whose id arrives in the intent, with native ad
 * slots mixed into the list. getData requests the page held in page_live and appends the results
 * to arrayList_live, adding null entries as ad slots. setAdapter then creates the adapter on the
 * first load and only notifies it on later pages. The endless scroll listener keeps calling
 * getData until an empty page sets isOver_live, and the floating button scrolls back to the top.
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

public class BannerByLiveActivity extends ProCompatActivity {

    /**
     * Both values come from intent extras and stay null if the extras are missing.
     */
    private String banner_id, name;
    /**
     * isOver_live stops further paging after an empty page, and isScroll_live tells setAdapter
     * whether to build a new adapter or refresh the existing one.
     */
    private Boolean isOver_live = false, isScroll_live = false;
    /**
     * Pages start at 1, and the counter advances only after a page that returned items.
     */
    private int page_live = 1;
    private ArrayList<ItemData> arrayList_live;
    private AdapterLiveTv adapter_live;
    private GridLayoutManager grid_live;
    private RecyclerView rv_live;
    private ProgressBar pb_live;
    private Methods methods;
    private FloatingActionButton fab_live;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        methods = new Methods(this);
        if (getIntent() != null) {
            banner_id = getIntent().getStringExtra("banner_id");
            name = getIntent().getStringExtra("name");
        }
        Toolbar toolbar = findViewById(R.id.toolbar_live);
        setSupportActionBar(toolbar);
        setTitle(name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        IsToolBarColor.ifSupported(this,toolbar,getWindow(),getSupportActionBar(),"");
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);

        // This replaces the Methods created earlier. Its callback opens the details screen for the
        // given position with the whole live list and ignores type.
        methods = new Methods(this, (position, type) -> NavigationUtil.TVDetailsActivity(this, position, arrayList_live));

        arrayList_live = new ArrayList<>();
        pb_live = findViewById(R.id.pb_live);
        fab_live = findViewById(R.id.fab_live);
        rv_live = findViewById(R.id.rv_live);

        grid_live = new GridLayoutManager(this, Setting.grid);

        grid_live.setSpanCount(Setting.grid);
        grid_live.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows whose view type is 1000 or higher, and header rows, fill the whole width
                // while items take one cell; with a grid of 3, an ad row spans 3 columns.
                return (adapter_live.getItemViewType(position) >= 1000 || adapter_live.isHeader(position)) ? grid_live.getSpanCount() : 1;
            }
        });
        rv_live.setLayoutManager(grid_live);

        rv_live.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid_live) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Once paging is over, the loading header is hidden instead of sending another
                // request.
                if (!isOver_live) {
                    Handler handler = new Handler();
                    // Posting with no delay runs getData after the scroll callback returns, not
                    // inside it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This flag is never cleared, so every later load refreshes the
                            // existing adapter.
                            isScroll_live = true;
                            getData();
                        }
                    }, 0);
                } else {
                    adapter_live.hideHeader();
                }
            }
        });

        rv_live.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button appears only once the first visible position is past 6 and hides
                // again nearer the top.
                if (grid_live.findFirstVisibleItemPosition() > 6) {
                    fab_live.show();
                } else {
                    fab_live.hide();
                }
            }
        });

        fab_live.setOnClickListener(view -> rv_live.smoothScrollToPosition(0));

        // The first load runs with isScroll_live false, so setAdapter creates the adapter.
        getData();

        LinearLayout adContainer = findViewById(R.id.adView_live);
        methods.showBannerAd(adContainer);
    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_live_tvactivity;
    }

    private void getData() {
        new LoadLive(new LiveListener() {
            @Override
            public void onStart() {
                // The spinner is shown only while the list is still empty, so loading later pages
                // does not cover items already shown.
                if (arrayList_live.size() == 0) {
                    pb_live.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemData> arrayListTV) {
                if (success.equals("1")) {
                    // A verifyStatus of "-1" leads to the unauthorised-access dialog instead of
                    // adding any items.
                    if (!verifyStatus.equals("-1")) {
                        if (arrayListTV.size() == 0) {
                            isOver_live = true;
                            pb_live.setVisibility(View.INVISIBLE);
                            // If the very first page is empty, adapter_live has not been created
                            // yet, and the exception from calling it is caught here.
                            try {
                                adapter_live.hideHeader();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            for (int i = 0; i < arrayListTV.size(); i++) {
                                arrayList_live.add(arrayListTV.get(i));
                                if (Setting.isNativeAd) {
                                    // An ad slot is added when the number of items since the last
                                    // null is a multiple of nativeAdShow, but never after the last
                                    // item of a batch. With nativeAdShow 4 and no nulls yet,
                                    // lastIndex is -1, so after the fourth item the count is 4 and
                                    // a null follows. Because the count runs from the last null in
                                    // the whole list, the spacing carries over across pages.
                                    int lastIndex = arrayList_live.lastIndexOf(null);
                                    int countSinceLast = (arrayList_live.size() - (lastIndex + 1));
                                    if (countSinceLast % Setting.nativeAdShow == 0) {
                                        if ((arrayListTV.size() - 1) != i) {
                                            arrayList_live.add(null);
                                        }
                                    }
                                }
                            }
                            page_live = page_live + 1;
                            pb_live.setVisibility(View.INVISIBLE);
                            setAdapter();
                        }
                    } else {
                        methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                    }
                } else {
                    pb_live.setVisibility(View.GONE);
                }
            }
        }, methods.getAPIRequest("ban_live", page_live, "", banner_id,
                "", "", "", "", "", "", Setting.itemUser.getId(), "", "", ""))
                .execute();
    }

    public void setAdapter() {
        // Clicks go through showInter, whose callback on the Methods instance opens the details
        // screen for that position.
        if (!isScroll_live) {
            adapter_live = new AdapterLiveTv(this, arrayList_live, new AdapterLiveTv.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemData listItem, int position) {
                    methods.showInter(position,"");
                }
            });
            rv_live.setAdapter(adapter_live);
        } else {
            adapter_live.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is null if no page was ever loaded, so its native ads are released only when
        // it exists, and this happens before the activity is torn down.
        if (adapter_live != null) {
            adapter_live.destroyNativeAds();
        }
        super.onDestroy();
    }
}
