/*
 * Shows one live channel. It fetches the channel by id, fills in its title, view count and HTML
 * description, and lists related channels. It puts the matching player fragment in the top
 * section, or the premium notice when the channel is premium and nothing has been purchased.
 * Tapping a related channel reloads this same screen with the new id. Full screen is driven by
 * Events.FullScreen on the GlobalBus, both from the player fragments and from Back. Any audio the
 * PlayerService is playing is paused while details load and resumed when the user leaves.
 */
package com.solvomex.rtnc.activity.player;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.PlayerService;
import com.solvomex.rtnc.adapter.home.RelatedAdapter;
import com.solvomex.rtnc.asyncTask.LoadFav;
import com.solvomex.rtnc.asyncTask.LoadLiveID;
import com.solvomex.rtnc.fragment.Player.EmbeddedImageFragment;
import com.solvomex.rtnc.fragment.Player.EmbeddedYoutubeFragment;
import com.solvomex.rtnc.fragment.Player.ExoPlayerFragment;
import com.solvomex.rtnc.fragment.Player.PremiumContentFragment;
import com.solvomex.rtnc.ifSupported.IsRTL;
import com.solvomex.rtnc.ifSupported.IsScreenshot;
import com.solvomex.rtnc.ifSupported.IsStatusBar;
import com.solvomex.rtnc.ifSupported.IsToolBarColor;
import com.solvomex.rtnc.interfaces.LiveIDListener;
import com.solvomex.rtnc.interfaces.SuccessListener;
import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.item.ItemLiveTv;
import com.solvomex.rtnc.item.ItemPlayer;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.ApplicationUtil;
import com.solvomex.rtnc.utils.Events;
import com.solvomex.rtnc.utils.GlobalBus;
import com.solvomex.rtnc.utils.NavigationUtil;
import com.solvomex.rtnc.utils.NetworkUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lk.nemosofts.androidsdk.ProCompatActivityNormal;

import org.greenrobot.eventbus.Subscribe;

/**
 * The details screen of a live channel: the movie screen's layout and flow, without qualities,
 * subtitles, the comment list or casting.
 */
public class TVDetailsActivity extends ProCompatActivityNormal {

    /**
     * Set only from the FullScreen event. Back reads it to decide whether to leave full screen or
     * close the screen.
     */
    boolean isFullScreen = false;
    Toolbar toolbar;
    FrameLayout frameLayout;
    /**
     * The normal player height, kept so that leaving full screen can restore it.
     */
    private int playerHeight;
    private String live_id;
    private Methods methods;
    private ItemLiveTv itemLive;
    /**
     * Sent as the last argument of the details request.
     */
    private final String commentType = "2";
    /**
     * The activity owns this list, and its adapter is given the same instance. Each load clears it
     * and refills it in place.
     */
    private final ArrayList<ItemData> mListItemRelated = new ArrayList<>();
    private RecyclerView rvRelated;
    private LinearLayout lytRelated, lyt_not_found;
    private RelativeLayout lytParent;
    private ProgressBar mProgressBar;
    private NestedScrollView mNestedScrollView;
    private WebView mWebView;
    private TextView tv_myComment;
    private LikeButton likeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        methods = new Methods(TVDetailsActivity.this);
        live_id = getIntent().getStringExtra("id");

        IsStatusBar.ifSupported(TVDetailsActivity.this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);

        // The activity must be registered for getFullScreen to receive events. It is unregistered
        // in onDestroy.
        GlobalBus.getBus().register(TVDetailsActivity.this);

        toolbar = findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "");
        }

        frameLayout = findViewById(R.id.playerSection);
        int screenWidth = NetworkUtils.getScreenWidth(this);
        // The player box is half as tall as it is wide. For example, a 1080 px wide screen gives a
        // 540 px player.
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, (screenWidth / 2)));
        playerHeight = frameLayout.getLayoutParams().height;

        lytRelated = findViewById(R.id.lytRelated);
        rvRelated = findViewById(R.id.rv_related);
        rvRelated.setHasFixedSize(true);
        rvRelated.setLayoutManager(new LinearLayoutManager(TVDetailsActivity.this, RecyclerView.HORIZONTAL, false));
        rvRelated.setNestedScrollingEnabled(false);
        findViewById(R.id.view_related).setBackgroundResource(Setting.isRTL ? R.drawable.bg_gradient_white2 : R.drawable.bg_gradient_white);

        mProgressBar = findViewById(R.id.progressBar1);
        lyt_not_found = findViewById(R.id.lyt_not_found);
        lytParent = findViewById(R.id.lytParent);
        mNestedScrollView = findViewById(R.id.nestedScrollView);
        mWebView = findViewById(R.id.webView_det);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        tv_myComment = findViewById(R.id.tv_myComment);
        likeButton = findViewById(R.id.button_fav);

        findViewById(R.id.iv_bug).setOnClickListener(view -> NavigationUtil.ReportActivity(TVDetailsActivity.this, itemLive.getTvId(), itemLive.getTvName(), "live"));

        findViewById(R.id.iv_player_share).setOnClickListener(v -> {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, itemLive.getTvName() + "\n\n" + itemLive.getTvDescription() + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        });

        if (Setting.isLogged) {
            // Both liking and unliking call the same request. The server reply, not the button
            // state, sets the item's favourite flag.
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    loadFav();
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    loadFav();
                }
            });
        } else {
            // A user who is not logged in gets the login prompt instead of a favourite toggle.
            likeButton.setOnClickListener(v -> methods.clickLogin());
        }

        // Without a connection, only a toast is shown. The content stays hidden and nothing loads.
        if (NetworkUtils.isConnected(this)) {
            getDetails();
        } else {
            Toast.makeText(TVDetailsActivity.this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_movie_details;
    }

    private void getDetails() {
        @SuppressLint("StaticFieldLeak")
        LoadLiveID loadLiveID = new LoadLiveID(new LiveIDListener() {
            @Override
            public void onStart() {
                mProgressBar.setVisibility(View.VISIBLE);
                lytParent.setVisibility(View.GONE);
                // If the audio service has a list and is playing, it is paused so that the
                // channel's stream doesn't play over it. onBackPressed sends the matching resume.
                if (Setting.arrayList_play.size() > 0 && Setting.isPlayed) {
                    Intent intentAction = new Intent(TVDetailsActivity.this, PlayerService.class);
                    intentAction.setAction("action.ACTION_PAUSE");
                    startService(intentAction);
                }
            }

            // LoadLiveID passes the message second and the comment text third.
            @Override
            public void onEnd(String success, String message, String comment_text, ArrayList<ItemLiveTv> arrayListLive, ArrayList<ItemData> arrayListRelated) {
                mProgressBar.setVisibility(View.GONE);
                // Only the first live item in the reply is used. An empty list is treated the same
                // as a failure and shows the not-found panel.
                if (success.equals("1") && arrayListLive.size() != 0) {
                    itemLive = arrayListLive.get(0);
                    tv_myComment.setText(comment_text);
                    // Clearing before adding keeps the related list from piling up when a related
                    // channel reloads the screen.
                    mListItemRelated.clear();
                    mListItemRelated.addAll(arrayListRelated);
                    lytParent.setVisibility(View.VISIBLE);
                    displayData();
                } else {
                    lyt_not_found.setVisibility(View.VISIBLE);
                }
            }
        }, methods.getAPIRequest("live_id", 0, live_id, "", "", "", "", "", "", "", Setting.itemUser.getId(), "", "live", commentType));
        loadLiveID.execute();
    }

    private void displayData() {
        setTitle(itemLive.getTvName());
        // The like button starts from the server's favourite flag, so the first tap toggles from
        // the correct state.
        likeButton.setLiked(itemLive.getIsFav());

        TextView tvName = findViewById(R.id.tv_title_all);
        tvName.setText(itemLive.getTvName());
        TextView tvViews = findViewById(R.id.tv_views);
        // The view count is parsed as a number before format shortens it.
        tvViews.setText(format(Double.parseDouble(itemLive.getTotal_views())) + " views");

        String direction = Setting.isRTL ? "rtl" : "ltr";
        // The description is wrapped in a page whose dir attribute follows the RTL setting. The
        // page uses the bundled font and a muted text colour.
        String html_description = "<html dir=" + direction + "><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/custom.otf\")}body{font-family: MyFont;color: #9c9c9c;font-size:14px;margin-left:0px;line-height:1.3}</style></head><body>" + itemLive.getTvDescription() + "</body></html>";
        mWebView.loadDataWithBaseURL(null, html_description, "text/html", "utf-8", null);

        // Premium content is blocked only until a purchase sets Setting.isPurchases.
        if (itemLive.getIsPremium() && !Setting.isPurchases) {
            showPlayer(PremiumContentFragment.newInstance(itemLive.getTvId(), "live"));
        } else {
            setPlayer();
        }

        lytRelated.setVisibility(mListItemRelated.isEmpty() ? View.GONE : View.VISIBLE);
        rvRelated.setAdapter(new RelatedAdapter(TVDetailsActivity.this, mListItemRelated, (item, position) -> {
            // The related tap reuses this activity. It swaps the id and fetches again, and no new
            // screen is started.
            live_id = item.getId();
            getDetails();
        }));
    }

    private void setPlayer() {
        String url = itemLive.getTvURL();
        // When there is no stream URL, the channel image is shown with the flag set to false.
        if (url.isEmpty()) {
            showPlayer(EmbeddedImageFragment.newInstance(url, itemLive.getTvImage(), false));
            return;
        }
        // A type that matches no case leaves the player section as it was.
        switch (itemLive.getTvType()) {
            case "youtube":
            case "youtube_live":
                showPlayer(EmbeddedYoutubeFragment.newInstance(NetworkUtils.getVideoId(url), true));
                break;
            case "Embed":
                showPlayer(EmbeddedImageFragment.newInstance(url, itemLive.getTvImage(), true));
                break;
            case "HLS":
            case "DASH":
            case "URL":
            case "Local":
                // Live streams get a single URL, with no quality menu and no subtitles.
                ItemPlayer itemPlayer = new ItemPlayer();
                itemPlayer.setDefaultUrl(url);
                itemPlayer.setQuality(false);
                itemPlayer.setSubTitle(false);
                showPlayer(ExoPlayerFragment.newInstance(itemPlayer));
                break;
        }
    }

    private void showPlayer(Fragment fragment) {
        // State loss is allowed because this can run from an async callback after the activity has
        // saved its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.playerSection, fragment).commitAllowingStateLoss();
    }

    private void loadFav() {
        // Without a network, a snackbar is shown and the favourite request is skipped.
        if (methods.isNetworkAvailable()) {
            @SuppressLint("StaticFieldLeak")
            LoadFav loadFav = new LoadFav(new SuccessListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(String success, String favSuccess, String message) {
                    if (success.equals("1")) {
                        // Only a reply whose success is "1" changes the flag. favSuccess of "1"
                        // means the item is now a favourite.
                        itemLive.setIsFav(favSuccess.equals("1"));
                        methods.showSnackBar(message, true);
                    }
                }
            }, methods.getAPIRequest("favorite_post", 0, itemLive.getTvId(), "", "", "", "", "", "", "", Setting.itemUser.getId(), "", "live", ""));
            loadFav.execute();
        } else {
            methods.showSnackBar(getString(R.string.internet_not_connected), false);
        }
    }

    @Subscribe
    public void getFullScreen(Events.FullScreen fullScreen) {
        isFullScreen = fullScreen.isFullScreen();
        mNestedScrollView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        toolbar.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        // Full screen fills the parent. Leaving full screen restores the saved playerHeight.
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : playerHeight));
        if (isFullScreen) {
            // Full screen also hides the status bar, forces landscape and uses sticky immersive
            // mode to hide the navigation bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Returns to portrait, shows the status bar again and keeps the layout-stable flags.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, Back posts a FullScreen event with the value false, so every subscriber
        // leaves full screen together. The activity stays open.
        if (isFullScreen) {
            Events.FullScreen fullScreen = new Events.FullScreen();
            fullScreen.setFullScreen(false);
            GlobalBus.getBus().post(fullScreen);
        } else {
            // Resumes the audio that getDetails paused, if the service still has a list and was
            // playing.
            if (Setting.arrayList_play.size() > 0 && Setting.isPlayed) {
                Intent intentAction = new Intent(TVDetailsActivity.this, PlayerService.class);
                intentAction.setAction("action.ACTION_PLAY_VIDEO");
                startService(intentAction);
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow follows the same path as Back, including the exit from full
        // screen.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalBus.getBus().unregister(TVDetailsActivity.this);
    }

    // Shortens large counts with a suffix, e.g. 1500 -> "1.5k"
    public String format(Number number) {
        // The first suffix is never used, because the short form needs at least 3 digits, which
        // gives a base of at least 1.
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        // The digit count decides the suffix. For example, 2,340,000 gives 6, so base 2 and
        // "2.3M". Values under 1000 take the comma form. Zero also takes the comma form, because
        // its log is negative infinity.
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0").format(numValue);
        }
    }
}
