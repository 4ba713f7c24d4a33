/*
 * Runs a search across live TV, movies and radio and shows the results in three horizontal lists,
 * plus a mini player bar that drives radio playback through PlayerService. onCreate takes the
 * first query from the "text" extra, wires the views and calls loadHome. performSearch empties the
 * lists and calls loadHome again. The LoadSearch callback in loadHome appends results, builds
 * adapters in setAdapter and swaps the spinner for the content in loadEmpty. Playback state comes
 * in as sticky EventBus events, received only between onStart and onStop, and the play queue is
 * shared through static Setting fields.
 */
package com.solvomex.rtnc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.adapter.home.AdapterRadioHome;
import com.solvomex.rtnc.adapter.home.HomeAdapterLive;
import com.solvomex.rtnc.adapter.home.HomeAdapterMovie;
import com.solvomex.rtnc.asyncTask.LoadSearch;
import com.solvomex.rtnc.ifSupported.IsRTL;
import com.solvomex.rtnc.ifSupported.IsScreenshot;
import com.solvomex.rtnc.ifSupported.IsStatusBar;
import com.solvomex.rtnc.ifSupported.IsToolBarColor;
import com.solvomex.rtnc.interfaces.SearchListener;
import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.item.ItemRadio;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.ApplicationUtil;
import com.solvomex.rtnc.utils.GlobalBus;
import com.solvomex.rtnc.utils.MessageEvent;
import com.solvomex.rtnc.utils.NavigationUtil;

import java.util.ArrayList;

import lk.nemosofts.androidsdk.ProCompatActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends ProCompatActivity {

    private EditText searchView;
    private LinearLayout ll_home, adView;
    private ProgressBar pb_home, pb_main_play;
    private RecyclerView rvLive, rvMovie, rvRadio;
    private ImageView main_play;
    private RelativeLayout rl_player_view;
    private TextView tb_title;
    /**
     * Created once in onCreate and reused by every search; loadHome appends into them, so
     * performSearch must clear them first or a new query would add to the old results.
     */
    private ArrayList<ItemData> arrayListLive, arrayListMovie;
    private ArrayList<ItemRadio> arrayListRadio;
    /**
     * These stay null until setAdapter builds one for a non-empty result, so the adapters set on
     * the lists in onCreate are still null.
     */
    private HomeAdapterLive adapterLive;
    private HomeAdapterMovie adapterMovie;
    private AdapterRadioHome adapterRadio;
    private Methods methods;
    private String searchText, error_msg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This instance is replaced further down by one carrying the item-click callback, before
        // anything here calls it.
        methods = new Methods(SearchActivity.this);

        Toolbar toolbar = findViewById(R.id.toolbar_search);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        IsToolBarColor.ifSupported(SearchActivity.this, toolbar, getWindow(), getSupportActionBar(), "");
        IsStatusBar.ifSupported(SearchActivity.this);
        IsScreenshot.ifSupported(SearchActivity.this);
        IsRTL.ifSupported(SearchActivity.this);

        // getStringExtra returns null when the extra is absent; setText then leaves the field
        // empty and the first loadHome sends that empty query, since only performSearch checks for
        // blank input.
        if (getIntent() != null) {
            searchText = getIntent().getStringExtra("text");
        }

        ll_home = findViewById(R.id.ll_home);
        pb_home = findViewById(R.id.pb_home);

        rl_player_view = findViewById(R.id.rl_player_view);
        main_play = findViewById(R.id.main_play);
        pb_main_play = findViewById(R.id.pb_main_play);
        tb_title = findViewById(R.id.main_player_title);

        main_play.setOnClickListener(view -> playPause());
        ImageView iv_open_player = findViewById(R.id.iv_open_player);
        iv_open_player.setOnClickListener(view -> NavigationUtil.PlayerActivity(SearchActivity.this));

        LinearLayout iv_open_player_2 = findViewById(R.id.iv_open_player_2);
        iv_open_player_2.setOnClickListener(view -> NavigationUtil.PlayerActivity(SearchActivity.this));


        TextView tv_seeAllLive = findViewById(R.id.tv_seeAllLive);
        tv_seeAllLive.setOnClickListener(view -> NavigationUtil.LiveTVActivity(SearchActivity.this, null));

        TextView tv_seeAllRadio = findViewById(R.id.tv_seeAllRadio);
        tv_seeAllRadio.setOnClickListener(view -> NavigationUtil.RadioActivity(SearchActivity.this, null));

        TextView tv_seeAllMovie = findViewById(R.id.tv_seeAllMovie);
        tv_seeAllMovie.setOnClickListener(view -> NavigationUtil.MovieActivity(SearchActivity.this, null));

        View view_1 = findViewById(R.id.view_1);
        View view_2 = findViewById(R.id.view_2);
        View view_3 = findViewById(R.id.view_3);
        // Under RTL the mirrored gradient is used on the three edge views so the fade sits on the
        // correct side.
        if (Setting.isRTL) {
            view_1.setBackgroundResource(R.drawable.bg_gradient_white2);
            view_2.setBackgroundResource(R.drawable.bg_gradient_white2);
            view_3.setBackgroundResource(R.drawable.bg_gradient_white2);
        } else {
            view_1.setBackgroundResource(R.drawable.bg_gradient_white);
            view_2.setBackgroundResource(R.drawable.bg_gradient_white);
            view_3.setBackgroundResource(R.drawable.bg_gradient_white);
        }

        arrayListLive = new ArrayList<>();
        arrayListMovie = new ArrayList<>();
        arrayListRadio = new ArrayList<>();

        rvLive = findViewById(R.id.rv_live_home);
        LinearLayoutManager layoutManagerLive = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rvLive.setLayoutManager(layoutManagerLive);
        rvLive.setItemAnimator(new DefaultItemAnimator());
        rvLive.setHasFixedSize(true);
        rvLive.setAdapter(adapterLive);

        rvMovie = findViewById(R.id.rv_movie_home);
        LinearLayoutManager layoutManagerMovie = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rvMovie.setLayoutManager(layoutManagerMovie);
        rvMovie.setItemAnimator(new DefaultItemAnimator());
        rvMovie.setHasFixedSize(true);
        rvMovie.setAdapter(adapterMovie);

        rvRadio = findViewById(R.id.rv_radio_home);
        LinearLayoutManager layoutManagerRadio = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rvRadio.setLayoutManager(layoutManagerRadio);
        rvRadio.setItemAnimator(new DefaultItemAnimator());
        rvRadio.setHasFixedSize(true);
        rvRadio.setAdapter(adapterRadio);

        // The tags match those passed to showInter by the click handlers in setAdapter, and an
        // unknown tag does nothing; for radio the queue is already filled by the click handler, so
        // only the service is started.
        methods = new Methods(SearchActivity.this, (position, tag) -> {
            switch (tag) {
                case "movie":
                    NavigationUtil.MovieDetailsActivity(SearchActivity.this, position, arrayListMovie);
                    break;
                case "live":
                    NavigationUtil.TVDetailsActivity(SearchActivity.this, position, arrayListLive);
                    break;
                case "radio":
                    NavigationUtil.PlayerService(SearchActivity.this);
                    break;
            }
        });

        adView = findViewById(R.id.adView);

        searchView = findViewById(R.id.et_search);
        searchView.setText(searchText);
        // Only the keyboard's search action runs a search; returning false for other actions
        // leaves their default handling in place.
        searchView.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                return true;
            }
            return false;
        });
        ImageView iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(view -> performSearch());
        // The initial search uses whatever text was set from the intent extra.
        loadHome();

        methods.showBannerAd(adView);
    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    private void performSearch() {
        // Whitespace-only input such as "   " trims to empty, so it shows an error on the field
        // instead of searching.
        if (searchView.getText().toString().trim().isEmpty()) {
            searchView.setError(getResources().getString(R.string.not_data));
            searchView.requestFocus();
        } else {
            try {
                // Re-setting the adapter after clearing makes the list redraw empty, because the
                // adapter still holds this same list object; a list with no results keeps this
                // empty adapter, since setAdapter only replaces adapters for non-empty results.
                if (arrayListLive.size() != 0) {
                    arrayListLive.clear();
                    rvLive.setAdapter(adapterLive);
                }
                if (arrayListMovie.size() != 0) {
                    arrayListMovie.clear();
                    rvMovie.setAdapter(adapterMovie);
                }
                if (arrayListRadio.size() != 0) {
                    arrayListRadio.clear();
                    rvRadio.setAdapter(adapterRadio);
                }
                // loadHome reads the query from the field itself, not from searchText.
                loadHome();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadHome() {
        // Without a connection no request is made; the spinner is still hidden so the screen does
        // not stay stuck loading.
        if (methods.isNetworkAvailable()) {
            LoadSearch loadSearch = new LoadSearch(new SearchListener() {
                @Override
                public void onStart() {
                    // Content is hidden while the request runs and comes back in loadEmpty on
                    // every outcome.
                    pb_home.setVisibility(View.VISIBLE);
                    ll_home.setVisibility(View.GONE);
                }

                @Override
                public void onEnd(String success, String message,
                                  ArrayList<ItemData> arrayListLiveTVAdd,
                                  ArrayList<ItemData> arrayListMovieAdd,
                                  ArrayList<ItemRadio> arrayListRadioAdd) {
                    // "1" means results were returned, "-2" triggers the invalid-user dialog, and
                    // any other code is shown as a server connection error.
                    if (success.equals("1")) {
                        arrayListLive.addAll(arrayListLiveTVAdd);
                        arrayListMovie.addAll(arrayListMovieAdd);
                        arrayListRadio.addAll(arrayListRadioAdd);
                        setAdapter();
                        loadEmpty();
                    } else if (success.equals("-2")) {
                        loadEmpty();
                        methods.getInvalidUserDialog(message);
                    } else {
                        error_msg = getString(R.string.server_no_conn);
                        loadEmpty();
                        methods.showSnackBar(error_msg, false);
                    }
                }
            }, methods.getAPIRequest("search", 0, "", "", "", "", "", "", "", "",
                    Setting.itemUser.getId(), "", searchView.getText().toString(), ""));
            loadSearch.execute();
        } else {
            error_msg = getString(R.string.internet_not_connected);
            loadEmpty();
            methods.showSnackBar(error_msg, false);
        }
    }

    /**
     * Hides the progress bar and shows the content, whatever the result of the load.
     */
    private void loadEmpty() {
        pb_home.setVisibility(View.GONE);
        ll_home.setVisibility(View.VISIBLE);
    }

    private void setAdapter() {
        if (arrayListRadio.size() != 0) {
            // Tapping a station copies all radio results into the shared queue at the tapped
            // position, flags it as new, and lets showInter reach the "radio" case of the callback
            // that starts PlayerService.
            adapterRadio = new AdapterRadioHome(SearchActivity.this, arrayListRadio, (item, position) -> {
                Setting.playPos = position;
                Setting.arrayList_play.clear();
                Setting.arrayList_play.addAll(arrayListRadio);
                Setting.addedFrom = "home";
                Setting.isNewAdded = true;
                methods.showInter(position, "radio");
            });
            rvRadio.setAdapter(adapterRadio);
            // Only when nothing is queued, the radio results become the play queue at position 0,
            // so the mini player's play button (playPause needs a non-empty queue) has something
            // to start without a tap on a station.
            if (Setting.arrayList_play.size() == 0) {
                Setting.arrayList_play.addAll(arrayListRadio);
                Setting.playPos = 0;
                Setting.addedFrom = "home";
                Setting.isNewAdded = true;
            }
        }
        if (arrayListLive.size() != 0) {
            // Live and movie taps pass only the position and tag; the details screens receive the
            // full list from the callback in onCreate.
            adapterLive = new HomeAdapterLive(SearchActivity.this, arrayListLive, (item, position) -> methods.showInter(position, "live"));
            rvLive.setAdapter(adapterLive);
        }
        if (arrayListMovie.size() != 0) {
            adapterMovie = new HomeAdapterMovie(SearchActivity.this, arrayListMovie, (item, position) -> methods.showInter(position, "movie"));
            rvMovie.setAdapter(adapterMovie);
        }
    }

    /**
     * While buffering, the spinner replaces the play button; when buffering ends the icon is set
     * with !isBuffer, which is true, so it always shows pause.
     */
    public void isBuffering(Boolean isBuffer) {
        if (isBuffer) {
            main_play.setVisibility(View.INVISIBLE);
            pb_main_play.setVisibility(View.VISIBLE);
        } else {
            main_play.setVisibility(View.VISIBLE);
            pb_main_play.setVisibility(View.GONE);
            changePlayPauseIcon(!isBuffer);
        }
    }

    /**
     * false shows the play icon and true the pause icon.
     */
    public void changePlayPauseIcon(Boolean isPlay) {
        if (!isPlay) {
            main_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
        } else {
            main_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
        }
    }

    /**
     * An empty queue only shows a message; if playback has started before, the service toggles it
     * without a network check, otherwise a fresh play needs a connection.
     */
    public void playPause() {
        if (Setting.arrayList_play.size() > 0) {
            Intent intent = new Intent(SearchActivity.this, PlayerService.class);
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
     * Being sticky, the last posted station is delivered again on register, so the title is filled
     * when the screen returns; e.g. title "News" in category "Talk" shows "News . Talk".
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSongChange(ItemRadio event) {
        tb_title.setText(event.getTitle() + " . " + event.getCategory_name());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBufferChange(MessageEvent event) {
        // A "buffer" message means the flag tells buffering; any other message means the flag
        // tells whether audio is playing.
        if (event.message.equals("buffer")) {
            isBuffering(event.flag);
        } else {
            changePlayPauseIcon(event.flag);
        }
        // The radio adapter only exists once the search returned radio results
        if (adapterRadio != null) {
            adapterRadio.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and removal in onStop keep the subscribers active only while the
        // screen is visible, so view updates never arrive after it stops.
        GlobalBus.getBus().register(this);
    }

    @Override
    public void onStop() {
        GlobalBus.getBus().unregister(this);
        super.onStop();
    }

    /**
     * Receives the same MessageEvent posts as onBufferChange, but non-sticky, and does nothing
     * with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    /**
     * onCreate calls no setContentView itself, so its findViewById calls rely on this layout being
     * applied by the base class during super.onCreate.
     */
    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_search;
    }

}
