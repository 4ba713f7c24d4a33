/*
 * Shows a paged two-column grid of radio categories and a mini player bar over it. onCreateView
 * wires the views and runs the first getData; each successful LoadCat result appends categories
 * (with null slots for native ads) to arrayList_radio_cat, advances the page and either builds the
 * adapter or refreshes it. The endless-scroll listener keeps calling getData until an empty page
 * sets isOver_radio_cat, and failures route to setEmpty, which inflates a retry layout. The play
 * bar sends intents to PlayerService and mirrors playback state from sticky event-bus events
 * received between onStart and onStop.
 */
package com.solvomex.rtnc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.PlayerService;
import com.solvomex.rtnc.adapter.AdapterCat;
import com.solvomex.rtnc.asyncTask.LoadCat;
import com.solvomex.rtnc.interfaces.CatListener;
import com.solvomex.rtnc.item.ItemCat;
import com.solvomex.rtnc.item.ItemRadio;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.EndlessRecyclerViewScrollListener;
import com.solvomex.rtnc.utils.GlobalBus;
import com.solvomex.rtnc.utils.MessageEvent;
import com.solvomex.rtnc.utils.NavigationUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentRadio extends Fragment {

    /**
     * Backing list for the adapter; null entries mark native-ad slots rather than categories.
     */
    private ArrayList<ItemCat> arrayList_radio_cat;
    /**
     * Static, so one adapter reference is shared by every instance of this fragment; it is null
     * until the first non-empty load and again after onDestroy, yet the span lookup and load-more
     * callback dereference it.
     */
    public static AdapterCat adapter_radio_cat;
    private RecyclerView rv_radio_cat;
    private GridLayoutManager grid_radio_cat;
    private ProgressBar pb_radio_cat;
    /**
     * isOver is set once a page comes back empty; isScroll marks that a load came from scrolling,
     * so setAdapter refreshes instead of replacing the adapter.
     */
    private Boolean isOver_radio_cat = false, isScroll_radio_cat = false;
    /**
     * Page sent with the next request; it advances only after a non-empty successful page, so a
     * failed or retried load asks for the same page again.
     */
    private int page_radio_cat = 1;
    /**
     * Besides being shown, the text selects which error layout setEmpty inflates.
     */
    private String error_msg_radio_cat;
    private FrameLayout frameLayout_radio_cat;
    private FragmentManager fm;
    Methods methods;
    private ImageView main_play_radio;
    private ProgressBar pb_main_play_radio;
    private FloatingActionButton fab_radio_cat;
    private TextView tb_title_radio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_radio, container, false);
        setHasOptionsMenu(true);
        fm = getFragmentManager();

        methods = new Methods(getActivity());
        // Replaces the Methods built just above; this one carries a callback that opens
        // RadioActivity with the cid of the category at the given list position.
        methods = new Methods(getActivity(), (position, type) ->
                NavigationUtil.RadioActivity(getActivity(), arrayList_radio_cat.get(position).getCid()));

        main_play_radio = rootView.findViewById(R.id.main_play);
        pb_main_play_radio  = rootView.findViewById(R.id.pb_main_play);
        tb_title_radio = rootView.findViewById(R.id.main_player_title);

        main_play_radio.setOnClickListener(v -> playPause());

        ImageView iv_open_player = rootView.findViewById(R.id.iv_open_player);
        iv_open_player.setOnClickListener(v -> NavigationUtil.PlayerActivity(getActivity()));

        LinearLayout iv_open_player_2 = rootView.findViewById(R.id.iv_open_player_2);
        iv_open_player_2.setOnClickListener(v -> NavigationUtil.PlayerActivity(getActivity()));

        arrayList_radio_cat = new ArrayList<>();
        // A recreated view pages afresh from the first page into a new adapter.
        page_radio_cat = 1;
        isOver_radio_cat = isScroll_radio_cat = false;

        frameLayout_radio_cat = rootView.findViewById(R.id.fl_empty_radio_cat);
        fab_radio_cat = rootView.findViewById(R.id.fab_radio_cat);
        pb_radio_cat = rootView.findViewById(R.id.pb_radio_cat);
        rv_radio_cat = rootView.findViewById(R.id.rv_radio_cat);
        rv_radio_cat.setHasFixedSize(true);
        grid_radio_cat = new GridLayoutManager(getActivity(), 2);
        grid_radio_cat.setSpanCount(2);
        grid_radio_cat.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Category cells (view type below 1000 and not the header) take one column; every
                // other row spans both, e.g. an ad or the loading header fills the full width.
                return (adapter_radio_cat.getItemViewType(position) < 1000 && !adapter_radio_cat.isHeader(position)) ? 1 : grid_radio_cat.getSpanCount();
            }
        });
        rv_radio_cat.setLayoutManager(grid_radio_cat);
        rv_radio_cat.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid_radio_cat) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Skips loading once the fragment is detached, since getData needs the activity
                // for strings and views.
                if (getActivity() != null) {
                    if (!isOver_radio_cat) {
                        // A zero delay still defers getData to a later pass of the main looper
                        // instead of running it inside the scroll callback.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                isScroll_radio_cat = true;
                                getData();
                            }
                        }, 0);
                    } else {
                        // With no more pages, the loading header is removed instead of requesting
                        // again.
                        adapter_radio_cat.hideHeader();
                    }
                }
            }
        });
        rv_radio_cat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The scroll-to-top button appears once the first visible item is past position 6,
                // e.g. at position 7, and hides again near the top.
                if (grid_radio_cat.findFirstVisibleItemPosition() > 6) {
                    fab_radio_cat.show();
                } else {
                    fab_radio_cat.hide();
                }
            }
        });
        fab_radio_cat.setOnClickListener(v -> rv_radio_cat.smoothScrollToPosition(0));

        // First load runs with page 1 and isScroll false, so its result creates the adapter.
        getData();

        return rootView;
    }

    private void getData() {
        if (methods.isNetworkAvailable()) {
            // Requests "cat_list" for the current page with type "radio"; the listener below
            // handles the reply on completion.
            new LoadCat(new CatListener() {
                @Override
                public void onStart() {
                    // The full-screen spinner appears only while the list is empty; later pages
                    // rely on the adapter's header.
                    if (arrayList_radio_cat.size() == 0) {
                        pb_radio_cat.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, final ArrayList<ItemCat> arrayListCat) {
                    if (getActivity() != null) {
                        // Only success "1" counts as a reply; a verifyStatus of "-1" shows the
                        // verify dialog with the server message and changes no list state.
                        if (success.equals("1")) {
                            if (!verifyStatus.equals("-1")) {
                                if (arrayListCat.size() == 0) {
                                    isOver_radio_cat = true;
                                    try {
                                        // Guarded because the adapter is still null when the very
                                        // first page is empty.
                                        adapter_radio_cat.hideHeader();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    error_msg_radio_cat = getString(R.string.not_data);
                                    // If earlier pages loaded, setEmpty just keeps the list
                                    // visible; otherwise it shows the no-data layout.
                                    setEmpty();
                                } else {
                                    for (int i = 0; i < arrayListCat.size(); i++) {
                                        arrayList_radio_cat.add(arrayListCat.get(i));
                                        if (Setting.isNativeAd) {
                                            // Counts categories added since the last ad slot; with
                                            // no null yet, lastIndexOf returns -1 and the count is
                                            // the whole list size.
                                            int last = arrayList_radio_cat.lastIndexOf(null);
                                            int diff = arrayList_radio_cat.size() - (last + 1);
                                            // Example with nativeAdShow 4: after the fourth
                                            // category the count is 4 and a null slot follows,
                                            // unless that category is the last of this page; a
                                            // skipped slot is not made up later, the next one
                                            // comes when the count reaches 8.
                                            if (diff % Setting.nativeAdShow == 0 && arrayListCat.size() - 1 != i) {
                                                arrayList_radio_cat.add(null);
                                            }
                                        }
                                    }
                                    page_radio_cat = page_radio_cat + 1;
                                    pb_radio_cat.setVisibility(View.INVISIBLE);
                                    setAdapter();
                                }
                            } else {
                                methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            // Any success value other than "1" is treated as a server failure.
                            error_msg_radio_cat = getString(R.string.server_no_conn);
                            setEmpty();
                        }
                    }
                }
            }, methods.getAPIRequest("cat_list", page_radio_cat, "", "", "", "", "", "", "", "", "", "", "", "radio")).execute();
        } else {
            // No network means no request is made; the page counter stays unchanged.
            error_msg_radio_cat = getString(R.string.internet_not_connected);
            setEmpty();
        }
    }

    public void setAdapter() {
        // Only the non-scroll path (first load or retry) creates an adapter; scroll loads append
        // to the same list and just notify.
        if (!isScroll_radio_cat) {
            adapter_radio_cat = new AdapterCat(getActivity(), arrayList_radio_cat, new AdapterCat.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemCat itemCat, int position) {
                    // The click goes through Methods, whose callback set in onCreateView opens the
                    // category at this position.
                    methods.showInter(position,"");
                }
            });
            rv_radio_cat.setAdapter(adapter_radio_cat);
            // Swaps the spinner or error layout for the list now that it has items.
            setEmpty();
        } else {
            adapter_radio_cat.notifyDataSetChanged();
        }
    }

    private void setEmpty() {
        if (arrayList_radio_cat.size() > 0) {
            rv_radio_cat.setVisibility(View.VISIBLE);
            pb_radio_cat.setVisibility(View.INVISIBLE);
            frameLayout_radio_cat.setVisibility(View.GONE);
        } else {
            pb_radio_cat.setVisibility(View.INVISIBLE);
            rv_radio_cat.setVisibility(View.GONE);
            frameLayout_radio_cat.setVisibility(View.VISIBLE);
            // Clears the previous error view so repeated failures do not stack layouts.
            frameLayout_radio_cat.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView;
            // The layout is chosen by comparing message text; any unrecognised message falls back
            // to the no-data layout and text.
            if (error_msg_radio_cat.equals(getString(R.string.not_data))) {
                rowView = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (error_msg_radio_cat.equals(getString(R.string.internet_not_connected))) {
                rowView = inflater.inflate(R.layout.layout_err_internet, null);
            } else if (error_msg_radio_cat.equals(getString(R.string.server_no_conn))) {
                rowView = inflater.inflate(R.layout.layout_err_server, null);
            } else {
                error_msg_radio_cat = getString(R.string.not_data);
                rowView = inflater.inflate(R.layout.layout_err_nodata, null);
            }
            TextView tv_msg = rowView.findViewById(R.id.tv_empty_msg);
            tv_msg.setText(error_msg_radio_cat);
            View btn_retry = rowView.findViewById(R.id.btn_empty_try);
            btn_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry hides the error view and reloads the page that failed.
                    frameLayout_radio_cat.setVisibility(View.GONE);
                    getData();
                }
            });

            //adds the view to the empty placeholder framelayout
            frameLayout_radio_cat.addView(rowView);
        }
    }

    @Override
    public void onDestroy() {
        // Native ads are released before the shared static reference is dropped.
        if (adapter_radio_cat != null) {
            adapter_radio_cat.destroyNativeAds();
        }
        adapter_radio_cat = null;
        super.onDestroy();
    }

    public void playPause() {
        // Playback needs a non-empty play list; otherwise only a snackbar is shown.
        if (Setting.arrayList_play.size() > 0) {
            Intent serviceIntent = new Intent(getActivity(), PlayerService.class);
            // While a stream is already active a toggle is sent; starting fresh playback first
            // requires network.
            if (Setting.isPlayed) {
                serviceIntent.setAction("action.ACTION_TOGGLE");
                getActivity().startService(serviceIntent);
            } else {
                if (methods.isNetworkAvailable()) {
                    serviceIntent.setAction("action.ACTION_PLAY");
                    getActivity().startService(serviceIntent);
                } else {
                    methods.showSnackBar(getString(R.string.internet_not_connected), false);
                }
            }
        } else {
            methods.showSnackBar(getString(R.string.err_no_songs_selected), false);
        }
    }

    /**
     * While buffering the progress bar replaces the button; when buffering ends,
     * changePlayPauseIcon(!false) sets the pause icon.
     */
    public void isBuffering(Boolean flag) {
        if (flag) {
            main_play_radio.setVisibility(View.INVISIBLE);
            pb_main_play_radio.setVisibility(View.VISIBLE);
        } else {
            main_play_radio.setVisibility(View.VISIBLE);
            pb_main_play_radio.setVisibility(View.GONE);
            changePlayPauseIcon(!flag);
        }
    }

    /**
     * false shows the play icon, true the pause icon.
     */
    public void changePlayPauseIcon(Boolean flag) {
        if (!flag) {
            main_play_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
        } else {
            main_play_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
        }
    }

    /**
     * Sticky, so the latest song is delivered as soon as onStart registers; the title reads e.g.
     * "Title . Category".
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSongChange(ItemRadio song) {
        tb_title_radio.setText(song.getTitle() + " . " + song.getCategory_name());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBufferChange(MessageEvent messageEvent) {
        // Message "buffer" routes the flag to the buffering state; every other message sets the
        // play/pause icon directly.
        if (messageEvent.message.equals("buffer")) {
            isBuffering(messageEvent.flag);
        } else
            changePlayPauseIcon(messageEvent.flag);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started; onCreateView has run by then, so the views the handlers
        // touch exist.
        GlobalBus.getBus().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering here pairs with onStart so no events arrive while the fragment is stopped.
        GlobalBus.getBus().unregister(this);
        super.onStop();
    }

    /**
     * Receives the same MessageEvent type as onBufferChange but non-sticky, and does nothing with
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }
}
