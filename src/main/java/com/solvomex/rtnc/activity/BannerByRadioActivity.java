/*
 * Shows a paged list of radio items for the banner id passed in the launching intent, with a mini
 * player bar on top. onCreate builds the toolbar, player controls and a one-column grid, then
 * calls getData, which requests one page through LoadRadio. Its onEnd appends the results, adding
 * null rows for native ads when they are enabled, advances page_radio and calls setAdapter.
 * setAdapter creates the adapter on the first load and only notifies it after that. An
 * endless-scroll listener keeps calling getData until an empty page sets isOver_radio. Between
 * onStart and onStop the activity is registered on the global bus, and sticky player events update
 * the play button, the spinner and the title.
 */
package com.solvomex.rtnc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.adapter.AdapterRadio;
import com.solvomex.rtnc.asyncTask.LoadRadio;
import com.solvomex.rtnc.ifSupported.IsRTL;
import com.solvomex.rtnc.ifSupported.IsScreenshot;
import com.solvomex.rtnc.ifSupported.IsStatusBar;
import com.solvomex.rtnc.ifSupported.IsToolBarColor;
import com.solvomex.rtnc.interfaces.RadioListener;
import com.solvomex.rtnc.item.ItemRadio;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.ApplicationUtil;
import com.solvomex.rtnc.utils.EndlessRecyclerViewScrollListener;
import com.solvomex.rtnc.utils.GlobalBus;
import com.solvomex.rtnc.utils.MessageEvent;
import com.solvomex.rtnc.utils.NavigationUtil;

import java.util.ArrayList;

import lk.nemosofts.androidsdk.ProCompatActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BannerByRadioActivity extends ProCompatActivity {

    private FrameLayout frameLayout_radio;
    private GridLayoutManager grid_radio;
    /**
     * arrayList_radio is what the adapter shows and may hold null rows for native ads, while
     * arrayListTemp_radio holds only the real items and feeds the play queue and the position
     * mapping.
     */
    private ArrayList<ItemRadio> arrayList_radio, arrayListTemp_radio;
    private ProgressBar pb_radio;
    private FloatingActionButton fab;
    private String error_msg_radio;
    /**
     * Static, so it is shared by every instance of this activity; onDestroy releases it and sets
     * it to null, and the span lookup and onLoadMore use it without a null check.
     */
    public static AdapterRadio adapter_radio;
    private RecyclerView rv_radio;
    /**
     * isOver_radio turns true after a page comes back empty; isScroll_radio turns true on the
     * first load-more, after which setAdapter only notifies the existing adapter.
     */
    private Boolean isOver_radio = false, isScroll_radio = false;
    /**
     * Number of the next page to request; it starts at 1 and advances only after a non-empty page.
     */
    private int page_radio = 1;
    Methods methods;
    private String banner_id, name;
    private ImageView main_play_radio;
    private ProgressBar pb_main_play_radio;
    private TextView tb_title_radio;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        methods = new Methods(this);

        if (getIntent() != null) {
            banner_id = getIntent().getStringExtra("banner_id");
            name = getIntent().getStringExtra("name");
        }

        Toolbar toolbar = findViewById(R.id.toolbar_radio);
        setSupportActionBar(toolbar);
        setTitle(name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        IsToolBarColor.ifSupported(BannerByRadioActivity.this, toolbar, BannerByRadioActivity.this.getWindow(), BannerByRadioActivity.this.getSupportActionBar(), "");
        IsStatusBar.ifSupported(BannerByRadioActivity.this);
        IsScreenshot.ifSupported(BannerByRadioActivity.this);
        IsRTL.ifSupported(this);

        // The listener given here opens the player service through NavigationUtil when Methods
        // calls it back; the item click handler passes the clicked position to methods.showInter
        // on this instance.
        methods = new Methods(this, (position, type) -> NavigationUtil.PlayerService(BannerByRadioActivity.this));

        main_play_radio = findViewById(R.id.main_play);
        pb_main_play_radio = findViewById(R.id.pb_main_play);
        tb_title_radio = findViewById(R.id.main_player_title);

        main_play_radio.setOnClickListener(view -> playPause());
        findViewById(R.id.iv_open_player).setOnClickListener(view -> {
            NavigationUtil.PlayerActivity(BannerByRadioActivity.this);
        });
        findViewById(R.id.iv_open_player_2).setOnClickListener(view -> {
            NavigationUtil.PlayerActivity(BannerByRadioActivity.this);
        });

        arrayList_radio = new ArrayList<>();
        arrayListTemp_radio = new ArrayList<>();
        frameLayout_radio = findViewById(R.id.fl_empty_radio);
        fab = findViewById(R.id.fab_radio);
        pb_radio = findViewById(R.id.pb_radio);
        rv_radio = findViewById(R.id.rv_radio);
        grid_radio = new GridLayoutManager(this, 1);
        grid_radio.setSpanCount(1);
        // With one span both branches return 1, so every row is full width. For example, an ad or
        // header row gets getSpanCount() = 1 and a normal row gets 1. The lookup matters only if
        // the span count is raised.
        grid_radio.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter_radio.getItemViewType(position) < 1000 && !adapter_radio.isHeader(position) ? 1 : grid_radio.getSpanCount();
            }
        });
        rv_radio.setHasFixedSize(true);
        rv_radio.setLayoutManager(grid_radio);
        // Posting through a main-thread Handler, even with delay 0, runs getData after the current
        // scroll callback has returned. Setting isScroll_radio first makes setAdapter notify
        // rather than rebuild.
        rv_radio.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid_radio) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!isOver_radio) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isScroll_radio = true;
                            getData();
                        }
                    }, 0);
                } else {
                    adapter_radio.hideHeader();
                }
            }
        });
        rv_radio.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button appears once the first visible position is 7 or more, that is from
                // the eighth row on, and scrolling back up to row 6 hides it.
                if (grid_radio.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });
        fab.setOnClickListener(view -> rv_radio.smoothScrollToPosition(0));
        getData();

        LinearLayout adLayout_radio = findViewById(R.id.adView_radio);
        methods.showBannerAd(adLayout_radio);
    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    /**
     * Each call requests the page in page_radio for banner_id, also sending the current user's id.
     * Without a network it goes straight to the internet error view.
     */
    private void getData() {
        if (methods.isNetworkAvailable()) {

            new LoadRadio(new RadioListener() {
                @Override
                public void onStart() {
                    // The spinner shows only while the list is still empty, so later pages load
                    // without covering the rows already shown.
                    if (arrayList_radio.size() == 0) {
                        pb_radio.setVisibility(View.VISIBLE);
                    }
                }

                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemRadio> arrayListRadio) {
                    // success "1" with any verifyStatus except "-1" carries data, verifyStatus
                    // "-1" opens the verify dialog, and any other success value shows the server
                    // error.
                    if (success.equals("1")) {

                        if (!verifyStatus.equals("-1")) {

                            // An empty page stops further paging. When the very first page is
                            // empty the adapter does not exist yet, so hideHeader is wrapped in
                            // try. setEmpty then keeps the list visible if earlier pages loaded.
                            if (arrayListRadio.size() == 0) {
                                isOver_radio = true;
                                try {
                                    adapter_radio.hideHeader();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                error_msg_radio = getString(R.string.not_data);
                                setEmpty();
                            } else {
                                arrayListTemp_radio.addAll(arrayListRadio);
                                for (int i = 0; i < arrayListRadio.size(); i++) {
                                    arrayList_radio.add(arrayListRadio.get(i));
                                    if (Setting.isNativeAd) {
                                        // lastIndexOf(null) gives the last ad row, or -1 if there
                                        // is none, so size minus (index + 1) counts the items
                                        // added since that ad. For example, with nativeAdShow 3,
                                        // after items a, b and c the size is 3 and the index is
                                        // -1, so 3 % 3 == 0 adds null at index 3. After d the
                                        // count is 5 - 4 = 1. No ad follows a page's last item,
                                        // and the count carries on into the next page.
                                        // nativeAdShow must not be 0.
                                        int indexEmptyAd = arrayList_radio.lastIndexOf(null);
                                        if ((arrayList_radio.size() - (indexEmptyAd + 1)) % Setting.nativeAdShow == 0) {
                                            if (arrayListRadio.size() - 1 != i) {
                                                arrayList_radio.add(null);
                                            }
                                        }
                                    }
                                }
                                page_radio = page_radio + 1;
                                pb_radio.setVisibility(View.INVISIBLE);
                                setAdapter();
                            }
                        } else {
                            methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                        }
                    } else {
                        error_msg_radio = getString(R.string.server_no_conn);
                        setEmpty();
                    }
                }
            }, methods.getAPIRequest("ban_radio", page_radio, "", banner_id, "", "",
                    "", "", "", "", Setting.itemUser.getId(), "", "", "")).execute();

        } else {
            error_msg_radio = getString(R.string.internet_not_connected);
            setEmpty();
        }
    }

    /**
     * Rows from later pages reach the screen only through notifyDataSetChanged on the adapter made
     * here the first time.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setAdapter() {
        if (!isScroll_radio) {
            adapter_radio = new AdapterRadio(BannerByRadioActivity.this, arrayList_radio, new AdapterRadio.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemRadio itemSong, int position) {
                    // The clicked position counts ad rows, so getRealPos maps it to an index in
                    // arrayListTemp_radio. The play queue is then replaced with the real items and
                    // marked as newly added before the interstitial step.
                    int realPos = adapter_radio.getRealPos(position, arrayListTemp_radio);
                    Setting.arrayList_play.clear();
                    Setting.arrayList_play.addAll(arrayListTemp_radio);
                    Setting.playPos = realPos;
                    Setting.addedFrom = "all";
                    Setting.isNewAdded = true;
                    methods.showInter(position, "");
                }
            });
            rv_radio.setAdapter(adapter_radio);
            setEmpty();
        } else {
            adapter_radio.notifyDataSetChanged();
        }
    }

    @SuppressLint("InflateParams")
    private void setEmpty() {
        if (arrayList_radio.size() > 0) {
            rv_radio.setVisibility(View.VISIBLE);
            pb_radio.setVisibility(View.INVISIBLE);
            frameLayout_radio.setVisibility(View.GONE);
        } else {
            pb_radio.setVisibility(View.INVISIBLE);
            rv_radio.setVisibility(View.GONE);
            frameLayout_radio.setVisibility(View.VISIBLE);
            frameLayout_radio.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView;
            if (error_msg_radio.equals(getString(R.string.not_data))) {
                rowView = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (error_msg_radio.equals(getString(R.string.internet_not_connected))) {
                rowView = inflater.inflate(R.layout.layout_err_internet, null);
            } else if (error_msg_radio.equals(getString(R.string.server_no_conn))) {
                rowView = inflater.inflate(R.layout.layout_err_server, null);
            } else {
                error_msg_radio = getString(R.string.not_data);
                rowView = inflater.inflate(R.layout.layout_err_nodata, null);
            }
            TextView tv_empty_msg = rowView.findViewById(R.id.tv_empty_msg);
            tv_empty_msg.setText(error_msg_radio);
            View btn_empty_try = rowView.findViewById(R.id.btn_empty_try);
            // Retry hides the error view and calls getData again for the same page_radio, because
            // the page counter advanced only on success.
            btn_empty_try.setOnClickListener(v -> {
                frameLayout_radio.setVisibility(View.GONE);
                getData();
            });
            frameLayout_radio.addView(rowView);
        }
    }

    @Override
    public void onDestroy() {
        // adapter_radio is static, so it and its native ads are released here, before the activity
        // goes away.
        if (adapter_radio != null) {
            adapter_radio.destroyNativeAds();
            adapter_radio = null;
        }
        super.onDestroy();
    }

    /**
     * Nothing queued shows a snackbar. If Setting.isPlayed is set, a toggle action goes to
     * PlayerService. Otherwise a play action is sent, but only when the network is available.
     */
    public void playPause() {
        if (Setting.arrayList_play.size() > 0) {
            Intent intent = new Intent(this, PlayerService.class);
            if (Setting.isPlayed) {
                intent.setAction("action.ACTION_TOGGLE");
                startService(intent);
            } else {
                if (methods.isNetworkAvailable()) {
                    intent.setAction("action.ACTION_PLAY");
                    startService(intent);
                } else {
                    methods.showSnackBar(getString(R.string.internet_not_connected), false);
                }
            }
        } else {
            methods.showSnackBar(getString(R.string.err_no_songs_selected), false);
        }
    }

    /**
     * While buffering, the spinner replaces the button. When buffering ends, isBuffer is false, so
     * the pause icon is shown.
     */
    public void isBuffering(Boolean isBuffer) {
        if (isBuffer) {
            main_play_radio.setVisibility(View.INVISIBLE);
            pb_main_play_radio.setVisibility(View.VISIBLE);
        } else {
            main_play_radio.setVisibility(View.VISIBLE);
            pb_main_play_radio.setVisibility(View.GONE);
            changePlayPauseIcon(!isBuffer);
        }
    }

    /**
     * false shows the play icon and true shows the pause icon.
     */
    public void changePlayPauseIcon(Boolean isPlay) {
        if (!isPlay) {
            main_play_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
        } else {
            main_play_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
        }
    }

    /**
     * Being sticky, the last ItemRadio posted is delivered again on each register in onStart, so
     * the title is right even if the song changed while the activity was stopped.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSongChange(final ItemRadio itemRadio) {
        tb_title_radio.setText(itemRadio.getTitle() + " . " + itemRadio.getCategory_name());
    }

    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBufferChange(final MessageEvent messageEvent) {
        // A "buffer" message swaps the button and the spinner; any other message passes its flag
        // as the playing state.
        if (messageEvent.message.equals("buffer")) {
            isBuffering(messageEvent.flag);
        } else {
            changePlayPauseIcon(messageEvent.flag);
        }
        // The sticky event can arrive before the list has been loaded
        if (adapter_radio != null) {
            adapter_radio.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so bus events reach the views only while the
        // activity is visible, and onCreate has already found those views by then.
        GlobalBus.getBus().register(this);

    }

    @Override
    public void onStop() {
        GlobalBus.getBus().unregister(this);
        super.onStop();
    }

    @Override
    protected int setLayoutResourceId() {
        // onCreate looks up views right after super.onCreate, so it relies on this layout being in
        // place by then.
        return R.layout.activity_radio;
    }
}
