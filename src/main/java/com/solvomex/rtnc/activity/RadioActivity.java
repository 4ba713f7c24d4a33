/*
 * Lists one category's radio stations in a paged single-column list and holds a small player bar.
 * getData requests pages through LoadRadio after a network check, appends them with null ad slots,
 * and routes failures to setEmpty, which picks an error view by message. A tap copies the ad-free
 * station list into Setting.arrayList_play with the tapped index and then calls Methods.showInter,
 * whose callback starts the player service. The play button sends toggle or play actions to
 * PlayerService. EventBus events, received only between onStart and onStop, update the bar's title
 * and its buffering or play state.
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

public class RadioActivity extends ProCompatActivity {

    private ProgressBar pb_radio;
    private ProgressBar pb_main_play_radio;
    private ArrayList<ItemRadio> arrayList_radio;
    private RecyclerView rv_radio;
    private FloatingActionButton fab;
    private GridLayoutManager grid_radio;
    /**
     * Static so the click handler can reach it as RadioActivity.adapter_radio. Each activity
     * instance replaces it when its first page loads and clears it at destroy.
     */
    public static AdapterRadio adapter_radio;
    private FrameLayout frameLayout_radio;
    /**
     * error_msg_radio holds a string resource text; setEmpty tells error kinds apart by comparing
     * it with those same resource strings.
     */
    private String error_msg_radio, cat_id;
    Methods methods;

    /**
     * The loaded stations without null ad entries. This is the list copied into the play queue and
     * used to turn a tapped position into a station index.
     */
    private ArrayList<ItemRadio> arrayListTemp_radio;
    /**
     * isOver_radio stops requests after an empty page. isScroll_radio, once set by a
     * scroll-triggered load, makes setAdapter notify instead of rebuilding.
     */
    private Boolean isOver_radio = false, isScroll_radio = false;
    private int page_radio = 1;

    private ImageView main_play_radio;
    private TextView tb_title_radio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        methods = new Methods(this);
        Toolbar toolbar = findViewById(R.id.toolbar_radio);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "");
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);

        if (getIntent()!=null){
            cat_id = getIntent().getStringExtra("cat_id");
        }

        // Replaces the Methods built above with one whose callback starts the player service for
        // any position and type.
        methods = new Methods(this, (position, type) -> NavigationUtil.PlayerService(this));

        main_play_radio = findViewById(R.id.main_play);
        pb_main_play_radio = findViewById(R.id.pb_main_play);
        tb_title_radio = findViewById(R.id.main_player_title);
        // Both the icon and the layout below open the full player screen; the play button only
        // toggles playback through the service.
        main_play_radio.setOnClickListener(view -> playPause());

        ImageView iv_player = findViewById(R.id.iv_open_player);
        iv_player.setOnClickListener(v -> NavigationUtil.PlayerActivity(this));

        LinearLayout iv_player_2 = findViewById(R.id.iv_open_player_2);
        iv_player_2.setOnClickListener(v -> NavigationUtil.PlayerActivity(this));

        arrayList_radio = new ArrayList<>();
        arrayListTemp_radio = new ArrayList<>();

        frameLayout_radio = findViewById(R.id.fl_empty_radio);
        fab = findViewById(R.id.fab_radio);
        pb_radio = findViewById(R.id.pb_radio);

        rv_radio = findViewById(R.id.rv_radio);
        // A single column. Full-width rows and ordinary rows both take one span here.
        grid_radio = new GridLayoutManager(this, 1);
        grid_radio.setSpanCount(1);
        grid_radio.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapter_radio.getItemViewType(position) >= 1000 || adapter_radio.isHeader(position)) ? grid_radio.getSpanCount() : 1;
            }
        });

        // Tells RecyclerView that adapter changes never resize the list view itself.
        rv_radio.setHasFixedSize(true);
        rv_radio.setLayoutManager(grid_radio);

        rv_radio.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid_radio) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!isOver_radio) {
                    // A zero delay still moves getData out of the scroll callback and onto a later
                    // main-thread message.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isScroll_radio = true;
                            getData();
                        }
                    }, 0);
                } else {
                    // Once a page has come back empty, the listener stops loading and calls
                    // hideHeader instead.
                    adapter_radio.hideHeader();
                }
            }
        });

        rv_radio.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(grid_radio.findFirstVisibleItemPosition()>6){
                   fab.show();
                } else {
                   fab.hide();
                }
            }
        });

        fab.setOnClickListener(view -> rv_radio.smoothScrollToPosition(0));

        getData();

        LinearLayout layout = findViewById(R.id.adView_radio);
        methods.showBannerAd(layout);

    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_radio;
    }

    private void getData(){
        // Without a network, no request is sent and page_radio stays the same. setEmpty then shows
        // the internet error only if nothing is loaded yet.
        if (methods.isNetworkAvailable()) {
            new LoadRadio(new RadioListener() {
                @Override
                public void onStart() {
                    if (arrayList_radio.size() == 0) {
                        pb_radio.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(
                        String success, String verifyStatus, String message,
                        ArrayList<ItemRadio> arrayListRadio
                ) {
                    // success "1" with verifyStatus "-1" opens the verify dialog and leaves the
                    // lists and page untouched.
                    if (success.equals("1")) {
                        if (!verifyStatus.equals("-1")) {
                            if (arrayListRadio.size()==0){
                                isOver_radio = true;
                                // adapter_radio is still null if the first page is empty; the
                                // catch absorbs the resulting NullPointerException.
                                try {
                                    adapter_radio.hideHeader();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // With stations already shown, setEmpty keeps the list visible, so
                                // an empty later page only ends paging. An empty first page shows
                                // the no-data view.
                                error_msg_radio = getString(R.string.not_data);
                                setEmpty();
                            } else {
                                // The ad-free copy receives the page before the null slots are
                                // mixed into arrayList_radio.
                                arrayListTemp_radio.addAll(arrayListRadio);
                                for (int i = 0; i < arrayListRadio.size(); i++) {
                                    arrayList_radio.add(arrayListRadio.get(i));

                                    // a null entry marks a native ad slot after every nativeAdShow items
                                    if(Setting.isNativeAd){
                                        // Same slot rule as the movie list: with nativeAdShow = 3,
                                        // a null follows the 3rd, 6th, and so on, item after the
                                        // last null, except after the last item of a page.
                                        // nativeAdShow must be above zero.
                                        int indexNext = arrayList_radio.lastIndexOf(null);
                                        int totalNext = arrayList_radio.size() - (indexNext +1);
                                        if (totalNext % Setting.nativeAdShow == 0) {
                                            if (arrayListRadio.size()-1 != i){
                                                arrayList_radio.add(null);
                                            }
                                        }
                                    }

                                }
                                page_radio = page_radio +1;
                                pb_radio.setVisibility(View.INVISIBLE);
                                setAdapter();
                            }
                        } else{
                            methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                        }
                    } else {
                        // Any response whose success is not "1" is shown as a server error, and
                        // only if no stations are loaded yet.
                        error_msg_radio = getString(R.string.server_no_conn);
                        setEmpty();
                    }
                }

            }, methods.getAPIRequest(
                    "cat_radio", page_radio, "",
                    cat_id, "","", "",
                    "", "", "", Setting.itemUser.getId(),
                    "", "", ""
            )).execute();
        } else {
            error_msg_radio = getString(R.string.internet_not_connected);
            setEmpty();
        }

    }

    /**
     * Builds the adapter only before the first scroll-triggered load; later pages only notify it.
     */
    public void setAdapter() {
        if (!isScroll_radio) {
            adapter_radio = new AdapterRadio(RadioActivity.this, arrayList_radio, new AdapterRadio.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemRadio itemSong, int position) {
                    // getRealPos receives the clicked adapter position and the ad-free list. Its
                    // result becomes Setting.playPos, an index into the queue copied on the next
                    // lines.
                    int realPos = RadioActivity.adapter_radio.getRealPos(position, arrayListTemp_radio);
                    // The queue is rebuilt from every loaded station, not only the tapped one, so
                    // the player can move through the loaded stations of this category.
                    Setting.arrayList_play.clear();
                    Setting.arrayList_play.addAll(arrayListTemp_radio);
                    Setting.playPos = realPos;
                    Setting.addedFrom = "all";
                    Setting.isNewAdded = true;
                    methods.showInter(position, "");
                }
            });
            rv_radio.setAdapter(adapter_radio);
            // Needed after a retry: an earlier error left rv_radio GONE, and setEmpty with a
            // non-empty list shows it again and hides the error frame.
            setEmpty();
        } else {
            adapter_radio.notifyDataSetChanged();
        }

    }

    /**
     * Shows the list when anything is loaded; otherwise it shows an error view chosen by
     * error_msg_radio. Every path that can reach the empty branch sets error_msg_radio first.
     */
    private void setEmpty() {
        if (arrayList_radio.size() > 0) {
            rv_radio.setVisibility(View.VISIBLE);
            pb_radio.setVisibility(View.INVISIBLE);
            frameLayout_radio.setVisibility(View.GONE);
        } else {
            pb_radio.setVisibility(View.INVISIBLE);
            rv_radio.setVisibility(View.GONE);
            frameLayout_radio.setVisibility(View.VISIBLE);
            // Old error views are removed first, so repeated failures never stack views in the
            // frame.
            frameLayout_radio.removeAllViews();
            LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View view;
            if (error_msg_radio.equals(getString(R.string.not_data))) {
                view = inf.inflate(R.layout.layout_err_nodata, null);
            } else if (error_msg_radio.equals(getString(R.string.internet_not_connected))) {
                view = inf.inflate(R.layout.layout_err_internet, null);
            } else if (error_msg_radio.equals(getString(R.string.server_no_conn))) {
                view = inf.inflate(R.layout.layout_err_server, null);
            } else {
                error_msg_radio = getString(R.string.not_data);
                view = inf.inflate(R.layout.layout_err_nodata, null);
            }
            TextView txt = view.findViewById(R.id.tv_empty_msg);
            txt.setText(error_msg_radio);
            View btn = view.findViewById(R.id.btn_empty_try);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying reuses page_radio and isScroll_radio as they are, so it asks for
                    // the page that failed.
                    frameLayout_radio.setVisibility(View.GONE);
                    getData();
                }
            });
            frameLayout_radio.addView(view);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the static field drops the reference to an adapter built with this activity as
        // its context.
        if(adapter_radio !=null){
            adapter_radio.destroyNativeAds();
            adapter_radio = null;
        }
        super.onDestroy();
    }

    /**
     * Needs a non-empty play queue. When Setting.isPlayed is true, the toggle action is sent
     * without a network check; starting playback with ACTION_PLAY requires a network.
     */
    public void playPause() {
        if (Setting.arrayList_play.size() > 0) {
            Intent intent = new Intent(this, PlayerService.class);
            if (Setting.isPlayed) {
                intent.setAction("action.ACTION_TOGGLE");
                startService(intent);
            } else if (methods.isNetworkAvailable()) {
                intent.setAction("action.ACTION_PLAY");
                startService(intent);
            } else {
                methods.showSnackBar(getString(R.string.internet_not_connected), false);
            }
        } else {
            methods.showSnackBar(getString(R.string.err_no_songs_selected), false);
        }
    }

    /**
     * When buffering ends, the pause icon is shown: isBuffering(false) calls
     * changePlayPauseIcon(true), which picks ic_pause.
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
     * false shows the play icon and true shows the pause icon, so the flag means that playback is
     * running.
     */
    public void changePlayPauseIcon(Boolean isPlay) {
        if (!isPlay) {
            main_play_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
        } else {
            main_play_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSongChange(ItemRadio itemRadio) {
        tb_title_radio.setText(itemRadio.getTitle() + " . " + itemRadio.getCategory_name());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBufferChange(MessageEvent messageEvent) {
        // A "buffer" message carries the buffering state in flag. Any other message carries the
        // playing state, which sets the play or pause icon.
        if (messageEvent.message.equals("buffer")){
            isBuffering(messageEvent.flag);
        } else {
            changePlayPauseIcon(messageEvent.flag);
        }
        // sticky events can arrive before the first page has created the adapter
        if (adapter_radio != null) {
            adapter_radio.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart means events arrive only while the activity is visible; the
        // sticky title and state events replay on each start.
        GlobalBus.getBus().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop stops handlers from touching views after the activity
        // stops.
        GlobalBus.getBus().unregister(this);
        super.onStop();
    }

}
