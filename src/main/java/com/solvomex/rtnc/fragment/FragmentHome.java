/*
 * Builds the home screen: it wires horizontal lists for live TV, movies and radio plus a banner
 * pager, then fetches all four lists in one home request and attaches adapters once data arrives.
 * Item taps go through Methods.showInter, and the callback given to Methods in onCreateView routes
 * each tap by its type string to a details screen or the player service. A mini player bar follows
 * radio playback through sticky GlobalBus events, received between onStart and onStop. Its button
 * sends toggle or play intents to PlayerService. Home radio items are also copied into the shared
 * Setting play queue.
 */
package com.solvomex.rtnc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.PlayerService;
import com.solvomex.rtnc.activity.SearchActivity;
import com.solvomex.rtnc.adapter.HomePagerAdapter;
import com.solvomex.rtnc.adapter.home.AdapterRadioHome;
import com.solvomex.rtnc.adapter.home.HomeAdapterLive;
import com.solvomex.rtnc.adapter.home.HomeAdapterMovie;
import com.solvomex.rtnc.asyncTask.LoadHome;
import com.solvomex.rtnc.interfaces.HomeListener;
import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.item.ItemHomeBanner;
import com.solvomex.rtnc.item.ItemRadio;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.GlobalBus;
import com.solvomex.rtnc.utils.MessageEvent;
import com.solvomex.rtnc.utils.NavigationUtil;
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentHome extends Fragment {

    private EnchantedViewPager enchantedViewPager;
    /**
     * These stay null until setAdapter builds them for non-empty lists, which is why
     * onBufferChange checks adapterRadio before notifying it.
     */
    private HomeAdapterLive adapterLive;
    private HomeAdapterMovie adapterMovie;
    private AdapterRadioHome adapterRadio;
    /**
     * Created empty in onCreateView and filled by addAll in the load callback; the same list
     * objects are handed to the adapters and read by the navigation callback.
     */
    private ArrayList<ItemData> arrayListLive, arrayListMovie;
    private ArrayList<ItemRadio> arrayListRadio;
    private ArrayList<ItemHomeBanner> arrayListBanner;
    private RecyclerView rvLive, rvMovie, rvRadio;
    private EditText searchView;
    private TextView tb_title;

    private FragmentManager fm;

    private LinearLayout adView, ll_home;
    private RelativeLayout rl_player_view;

    private ProgressBar pb_home, pb_main_play;
    private ImageView main_play;

    private Methods methods;

    public FragmentHome() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        setHasOptionsMenu(true);

        fm = getFragmentManager();

        // This instance is replaced further down by one that carries the ad-completion callback,
        // and loadHome, playPause and the click handlers all use that later instance.
        methods = new Methods(getActivity());

        ll_home = rootView.findViewById(R.id.ll_home);
        pb_home = rootView.findViewById(R.id.pb_home);
        rl_player_view = rootView.findViewById(R.id.rl_player_view);
        main_play = rootView.findViewById(R.id.main_play);
        pb_main_play = rootView.findViewById(R.id.pb_main_play);
        tb_title = rootView.findViewById(R.id.main_player_title);

        main_play.setOnClickListener(v -> playPause());

        View view1 = rootView.findViewById(R.id.view_1);
        View view2 = rootView.findViewById(R.id.view_2);
        View view3 = rootView.findViewById(R.id.view_3);

        // The RTL setting selects the mirrored gradient drawable for all three fade overlays.
        if (Setting.isRTL) {
            view1.setBackgroundResource(R.drawable.bg_gradient_white2);
            view2.setBackgroundResource(R.drawable.bg_gradient_white2);
            view3.setBackgroundResource(R.drawable.bg_gradient_white2);
        } else {
            view1.setBackgroundResource(R.drawable.bg_gradient_white);
            view2.setBackgroundResource(R.drawable.bg_gradient_white);
            view3.setBackgroundResource(R.drawable.bg_gradient_white);
        }

        rootView.findViewById(R.id.iv_open_player).setOnClickListener(v -> NavigationUtil.PlayerActivity(getActivity()));

        rootView.findViewById(R.id.iv_open_player_2).setOnClickListener(v -> NavigationUtil.PlayerActivity(getActivity()));

        TextView tv_seeAllLive = rootView.findViewById(R.id.tv_seeAllLive);
        tv_seeAllLive.setOnClickListener(v -> NavigationUtil.LiveTVActivity(getActivity(), null));

        TextView tv_seeAllRadio = rootView.findViewById(R.id.tv_seeAllRadio);
        tv_seeAllRadio.setOnClickListener(v -> NavigationUtil.RadioActivity(getActivity(),null));

        TextView tv_seeAllMovie = rootView.findViewById(R.id.tv_seeAllMovie);
        tv_seeAllMovie.setOnClickListener(v -> NavigationUtil.MovieActivity(getActivity(),null));

        arrayListLive = new ArrayList<>();
        arrayListMovie = new ArrayList<>();
        arrayListBanner = new ArrayList<>();
        arrayListRadio = new ArrayList<>();

        enchantedViewPager = rootView.findViewById(R.id.viewPager_home);
        enchantedViewPager.useAlpha();
        enchantedViewPager.useScale();
        rvLive = rootView.findViewById(R.id.rv_live_home);
        LinearLayoutManager linearLayoutManager_live = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rvLive.setLayoutManager(linearLayoutManager_live);
        rvLive.setItemAnimator(new DefaultItemAnimator());
        rvLive.setHasFixedSize(true);
        // adapterLive is still null at this point, as are the movie and radio adapters below, so
        // the lists start empty and setAdapter attaches real adapters after the home data loads.
        rvLive.setAdapter(adapterLive);

        rvMovie = rootView.findViewById(R.id.rv_movie_home);
        LinearLayoutManager linearLayoutManager_movie = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rvMovie.setLayoutManager(linearLayoutManager_movie);
        rvMovie.setItemAnimator(new DefaultItemAnimator());
        rvMovie.setHasFixedSize(true);
        rvMovie.setAdapter(adapterMovie);

        rvRadio = rootView.findViewById(R.id.rv_radio_home);
        LinearLayoutManager linearLayoutManager_radio = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rvRadio.setLayoutManager(linearLayoutManager_radio);
        rvRadio.setItemAnimator(new DefaultItemAnimator());
        rvRadio.setHasFixedSize(true);
        rvRadio.setAdapter(adapterRadio);

        // opens the chosen item once the interstitial ad is done
        methods = new Methods(getActivity(), (position, type) -> {
            // The type strings come from the showInter calls in setAdapter. For "radio" the play
            // queue and position were already stored in Setting before the ad, so only the service
            // is started. An unrecognised type does nothing.
            switch (type) {
                case "live":
                    NavigationUtil.TVDetailsActivity(getActivity(), position, arrayListLive);
                    break;
                case "movie":
                    NavigationUtil.MovieDetailsActivity(getActivity(), position, arrayListMovie);
                    break;
                case "radio":
                    NavigationUtil.PlayerService(getActivity());
                    break;
            }
        });

        adView = rootView.findViewById(R.id.adView);

        // Runs after adView and the progress and content views are bound, because the load
        // callbacks touch them.
        loadHome();

        searchView = rootView.findViewById(R.id.et_search);
        // The keyboard search action runs the same search as the icon; returning true consumes it,
        // and other editor actions fall through.
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                return true;
            }
            return false;
        });

        ImageView iv_search = rootView.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(v -> performSearch());

        return rootView;
    }

    private void performSearch() {
        // Blank or whitespace-only input puts an error on the field instead of navigating.
        // Non-blank text is sent untrimmed in the "text" extra, and the field is cleared after
        // SearchActivity starts.
        if (searchView.getText().toString().trim().isEmpty()) {
            searchView.setError(getResources().getString(R.string.not_data));
            searchView.requestFocus();
        } else {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("text", searchView.getText().toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            searchView.setText("");
        }
    }

    private void loadHome() {

        // When offline, no request is made and loadEmpty reveals the content area with empty
        // sections and no banner ad.
        if (methods.isNetworkAvailable()) {
            // Requests "home" at page 0 for the user id in Setting.itemUser; onStart hides the
            // content behind the spinner until onEnd.
            LoadHome loadHome = new LoadHome(new HomeListener() {
                @Override
                public void onStart() {
                    pb_home.setVisibility(View.VISIBLE);
                    ll_home.setVisibility(View.GONE);
                }

                @Override
                public void onEnd(String success, String message, ArrayList<ItemHomeBanner> arrayListBannerAdd, ArrayList<ItemData> arrayListLiveTVAdd, ArrayList<ItemData> arrayListMovieAdd, ArrayList<ItemRadio> arrayListRadioAdd) {
                    // The result can arrive after the fragment is detached; it is then dropped
                    // without touching views.
                    if (getActivity() != null) {
                        // "1" appends all four lists and builds adapters, "-2" shows the
                        // invalid-user dialog with the server message, and any other value only
                        // reveals the content. While the fragment is attached, the banner ad is
                        // requested in all three cases.
                        if (success.equals("1")) {
                            arrayListLive.addAll(arrayListLiveTVAdd);
                            arrayListMovie.addAll(arrayListMovieAdd);
                            arrayListBanner.addAll(arrayListBannerAdd);
                            arrayListRadio.addAll(arrayListRadioAdd);
                            setAdapter();
                            loadEmpty();
                        } else if (success.equals("-2")) {
                            loadEmpty();
                            methods.getInvalidUserDialog(message);
                        } else {
                            loadEmpty();
                        }
                        methods.showBannerAd(adView);
                    }
                }

            }, methods.getAPIRequest("home",0, "", "", "", "", "", "", "", "", Setting.itemUser.getId(), "", "", ""));

            loadHome.execute();
        } else {
            loadEmpty();
        }
    }

    /**
     * Swaps the spinner for the content regardless of how many items loaded.
     */
    private void loadEmpty() {
        pb_home.setVisibility(View.GONE);
        ll_home.setVisibility(View.VISIBLE);
    }

    private void setAdapter() {

        // Each section gets an adapter only if its list is non-empty; an empty section keeps its
        // null adapter and shows nothing.
        if (arrayListRadio.size() != 0) {
            adapterRadio = new AdapterRadioHome(getActivity(), arrayListRadio, new AdapterRadioHome.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemRadio itemRadio, int position) {
                    // Tapping a radio item replaces the shared play queue with the full home radio
                    // list at the tapped index and marks it as newly added from "home". The
                    // "radio" branch of the showInter callback then starts the service.
                    Setting.playPos = position;
                    Setting.arrayList_play.clear();
                    Setting.arrayList_play.addAll(arrayListRadio);
                    Setting.addedFrom = "home";
                    Setting.isNewAdded = true;
                    methods.showInter(position, "radio");
                }
            });
            rvRadio.setAdapter(adapterRadio);
            // Only when nothing is queued yet is the home radio list preloaded at position 0, so
            // the mini player button has something to play. A queue set up elsewhere is left as it
            // is.
            if (Setting.arrayList_play.size() == 0) {
                Setting.arrayList_play.addAll(arrayListRadio);
                Setting.playPos = 0;
                Setting.addedFrom = "home";
                Setting.isNewAdded = true;
            }
        }
        if (arrayListLive.size() != 0) {
            adapterLive = new HomeAdapterLive(getActivity(), arrayListLive, new HomeAdapterLive.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemData listItem, int position) {
                    methods.showInter(position, "live");
                }
            });
            rvLive.setAdapter(adapterLive);
        }
        if (arrayListMovie.size() != 0) {
            adapterMovie = new HomeAdapterMovie(getActivity(), arrayListMovie, new HomeAdapterMovie.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemData listItem, int position) {
                    methods.showInter(position, "movie");
                }
            });
            rvMovie.setAdapter(adapterMovie);
        }

        if (arrayListBanner.size() != 0) {
            HomePagerAdapter adapter = new HomePagerAdapter(getActivity(), arrayListBanner);
            enchantedViewPager.setAdapter(adapter);
            // With more than two banners the pager opens on index 1, so neighbours show on both
            // sides; for example, three banners open on the middle one. One or two banners stay at
            // index 0.
            if (adapter.getCount() > 2) {
                enchantedViewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * While buffering, the spinner takes the place of the button. When buffering ends, the button
     * returns with the pause icon, since !false passes true to changePlayPauseIcon.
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
     * false shows the play icon and true shows the pause icon.
     */
    public void changePlayPauseIcon(Boolean isPlay) {
        if (!isPlay) {
            main_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
        } else {
            main_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
        }
    }

    public void playPause() {
        // An empty queue only shows a snackbar. If Setting.isPlayed is set, the service is toggled
        // without a network check; a first play needs the network and sends ACTION_PLAY.
        if (Setting.arrayList_play.size() > 0) {
            Intent intent = new Intent(getActivity(), PlayerService.class);
            if (Setting.isPlayed) {
                intent.setAction("action.ACTION_TOGGLE");
                getActivity().startService(intent);
            } else {
                if (methods.isNetworkAvailable()) {
                    intent.setAction("action.ACTION_PLAY");
                    getActivity().startService(intent);
                } else {
                    methods.showSnackBar(getString(R.string.internet_not_connected), false);
                }
            }
        } else {
            methods.showSnackBar(getString(R.string.err_no_songs_selected), false);
        }
    }

    /**
     * Because the subscription is sticky, registering in onStart replays the last posted
     * ItemRadio, so the bar reappears with the current station, shown as "title . category".
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSongChange(ItemRadio itemRadio) {
        rl_player_view.setVisibility(View.VISIBLE);
        tb_title.setText(itemRadio.getTitle() + " . " + itemRadio.getCategory_name());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
    }

    /**
     * Also sticky, so the last playback state is replayed on registration. The message "buffer"
     * means flag is the buffering state, and any other message treats flag as playing or paused.
     * The radio list is refreshed so its rows can reflect the change.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBufferChange(MessageEvent messageEvent) {
        if (messageEvent.message.equals("buffer")) {
            isBuffering(messageEvent.flag);
        } else {
            changePlayPauseIcon(messageEvent.flag);
        }
        if (adapterRadio != null) {
            adapterRadio.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits event-driven view updates to while
        // the fragment is started.
        GlobalBus.getBus().register(this);
    }

    @Override
    public void onStop() {
        GlobalBus.getBus().unregister(this);
        super.onStop();
    }
}
