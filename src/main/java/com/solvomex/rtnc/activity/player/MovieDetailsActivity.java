/*
 * Shows the details screen for one movie and hosts its player. The movie id comes from the intent;
 * getDetails fetches the movie, copies the first result into itemMovie and calls displayData.
 * displayData fills the title, view count, HTML description and related list, then initPlayer
 * picks which fragment goes into the playerSection frame. Comments load page by page into a
 * sliding card, and TaskComment posts new ones before reloading from page one. Fullscreen changes
 * arrive as Events.FullScreen on GlobalBus, which onCreate registers and onDestroy unregisters,
 * while cast connect and disconnect swap the player frame between a cast screen and the local
 * player.
 */
package com.solvomex.rtnc.activity.player;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.PlayerService;
import com.solvomex.rtnc.adapter.Adapter_Comment;
import com.solvomex.rtnc.adapter.home.RelatedAdapter;
import com.solvomex.rtnc.asyncTask.LoadComment;
import com.solvomex.rtnc.asyncTask.LoadFav;
import com.solvomex.rtnc.asyncTask.LoadMovieID;
import com.solvomex.rtnc.cast.Casty;
import com.solvomex.rtnc.cast.MediaData;
import com.solvomex.rtnc.fragment.Player.ChromecastScreenFragment;
import com.solvomex.rtnc.fragment.Player.EmbeddedImageFragment;
import com.solvomex.rtnc.fragment.Player.EmbeddedYoutubeFragment;
import com.solvomex.rtnc.fragment.Player.ExoPlayerFragment;
import com.solvomex.rtnc.fragment.Player.PremiumContentFragment;
import com.solvomex.rtnc.ifSupported.IsRTL;
import com.solvomex.rtnc.ifSupported.IsScreenshot;
import com.solvomex.rtnc.ifSupported.IsStatusBar;
import com.solvomex.rtnc.ifSupported.IsToolBarColor;
import com.solvomex.rtnc.interfaces.CommentListener;
import com.solvomex.rtnc.interfaces.MovieIDListener;
import com.solvomex.rtnc.interfaces.SuccessListener;
import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.item.ItemMovie;
import com.solvomex.rtnc.item.ItemMovie_new;
import com.solvomex.rtnc.item.ItemPlayer;
import com.solvomex.rtnc.item.ItemSubTitle;
import com.solvomex.rtnc.item.itemComment;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.ApplicationUtil;
import com.solvomex.rtnc.utils.EndlessRecyclerViewScrollListener;
import com.solvomex.rtnc.utils.Events;
import com.solvomex.rtnc.utils.GlobalBus;
import com.solvomex.rtnc.utils.JSONParser;
import com.solvomex.rtnc.utils.NavigationUtil;
import com.solvomex.rtnc.utils.NetworkUtils;
import com.like.LikeButton;
import com.like.OnLikeListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lk.nemosofts.androidsdk.ProCompatActivityNormal;

import org.greenrobot.eventbus.Subscribe;

public class MovieDetailsActivity extends ProCompatActivityNormal {

    /**
     * Mirrors the last FullScreen event received, so onBackPressed can leave fullscreen instead of
     * finishing the activity.
     */
    boolean isFullScreen = false;
    Toolbar toolbar;
    FrameLayout frameLayout;
    /**
     * Portrait height of the player frame, captured once in onCreate and restored by
     * gotoPortraitScreen after fullscreen has set the frame to MATCH_PARENT.
     */
    private int playerHeight;

    private FragmentManager fragmentManager;

    /**
     * Id sent in the details request: first the intent extra "id" (null if absent), then replaced
     * whenever a related item is tapped.
     */
    private String movie_id;
    LinearLayout lyt_not_found;
    private Methods methods;
    RelativeLayout lytParent;

    private RecyclerView rvRelated;
    private LinearLayout lytRelated;
    private ArrayList<ItemData> mListItemRelated;
    /**
     * Holds the loaded movie; getDetails writes it, and the player, share, report, favourite and
     * comment code all read from it.
     */
    ItemMovie_new itemMovie;

    private Casty casty;
    private EditText editText;

    WebView mWebView;
    private ProgressBar pb_comment;
    ProgressBar mProgressBar;
    NestedScrollView mNestedScrollView;

    private GridLayoutManager grid;
    private RecyclerView recyclerViewCom;
    private Adapter_Comment adapterCom;
    private ArrayList<itemComment> arrayListCom;
    private LikeButton likeButton;
    /**
     * Sent as the last request argument for the details, comment-list and comment-post calls; the
     * favourite call sends an empty string there instead.
     */
    private String commentType = "3";
    /**
     * isOver becomes true when a comment page comes back empty and stops further paging; isScroll
     * makes setAdapter notify the existing adapter instead of creating a new one.
     */
    private Boolean isOver = false, isScroll = false;
    /**
     * Next comment page to request; starts at 1, grows only after a non-empty page, and goes back
     * to 1 on a new movie or after a successful post.
     */
    private int page = 1;
    private TextView tv_myComment;
    /**
     * Card holding the comment panel; it is shown and hidden with a bottom slide transition.
     */
    private CardView cv_comment_close;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because the click handlers, getDetails and loadFav all use it.
        methods = new Methods(MovieDetailsActivity.this);

        if (getIntent() != null) {
            movie_id = getIntent().getStringExtra("id");
        }

        IsStatusBar.ifSupported(MovieDetailsActivity.this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);

        // Registration lets getFullScreen receive bus events; onDestroy undoes it.
        GlobalBus.getBus().register(MovieDetailsActivity.this);

        toolbar = findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "");
        }

        fragmentManager = getSupportFragmentManager();

        // The connect listener is not set here but in displayData, once movie data exists to cast
        // or play.
        casty = Casty.create(this).withMiniController();

        frameLayout = findViewById(R.id.playerSection);

        int screenWidth = NetworkUtils.getScreenWidth(this);
        // Sets a 2:1 player box from the screen width; for example, 1080 px wide gives a 540 px
        // high frame.
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, (screenWidth / 2)));

        // Read back right away so the portrait height survives later layout-param swaps.
        playerHeight = frameLayout.getLayoutParams().height;

        mListItemRelated = new ArrayList<>();
        lytRelated = findViewById(R.id.lytRelated);
        rvRelated = findViewById(R.id.rv_related);
        rvRelated.setHasFixedSize(true);
        // Horizontal related list; nested scrolling is off so it does not compete with the
        // surrounding NestedScrollView.
        rvRelated.setLayoutManager(new LinearLayoutManager(MovieDetailsActivity.this, RecyclerView.HORIZONTAL, false));
        rvRelated.setFocusable(false);
        rvRelated.setNestedScrollingEnabled(false);

        View viewRelated = findViewById(R.id.view_related);

        // The fade overlay uses a mirrored gradient in right-to-left layouts.
        if (Setting.isRTL) {
            viewRelated.setBackgroundResource(R.drawable.bg_gradient_white2);
        }else {
            viewRelated.setBackgroundResource(R.drawable.bg_gradient_white);
        }
        // Starts as an empty object, so handlers that fire before details arrive read its getters
        // rather than a null reference.
        itemMovie = new ItemMovie_new();

        mProgressBar = findViewById(R.id.progressBar1);
        lyt_not_found = findViewById(R.id.lyt_not_found);

        lytParent = findViewById(R.id.lytParent);
        mNestedScrollView = findViewById(R.id.nestedScrollView);
        mWebView = findViewById(R.id.webView_det);
        tv_myComment = findViewById(R.id.tv_myComment);
        pb_comment = findViewById(R.id.pb_comment);
        likeButton = findViewById(R.id.button_fav);

        mWebView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = mWebView.getSettings();
        // JavaScript is enabled for the WebView that renders the description HTML.
        settings.setJavaScriptEnabled(true);

        LinearLayout ll_comments_open = findViewById(R.id.ll_comments_open);
        cv_comment_close = findViewById(R.id.cv_comment_close);
        ImageView iv_comment_close = findViewById(R.id.iv_comment_close);

        ll_comments_open.setOnClickListener(v -> {
            Slide slide = new Slide(Gravity.BOTTOM);
            TransitionManager.beginDelayedTransition(cv_comment_close, slide);
            cv_comment_close.setVisibility(View.VISIBLE);
            // Comments are fetched only when the panel opens with an empty list; later openings
            // reuse what is already loaded.
            if (arrayListCom.size() == 0) {
                getComments();
            }
        });

        iv_comment_close.setOnClickListener(v -> {
            Slide slide = new Slide(Gravity.BOTTOM);
            TransitionManager.beginDelayedTransition(cv_comment_close, slide);
            cv_comment_close.setVisibility(View.GONE);
        });

        editText = findViewById(R.id.editText_comment);
        ImageView imageView_comment_send = findViewById(R.id.imageView_comment_send);
        imageView_comment_send.setOnClickListener(v -> {
            // The empty-text check comes before the login check, so empty input shows the same
            // message whether or not the user is logged in.
            if (editText.length() == 0) {
                methods.showSnackBar(getString(R.string.comment_empty), false);
            } else if (Setting.isLogged) {
                // The comment text is the single task argument, read back as strings[0] in
                // doInBackground.
                new TaskComment().execute(editText.getText().toString());
            } else {
                methods.showSnackBar("Login User", false);
            }
        });

        ImageView iv_bug = findViewById(R.id.iv_bug);
        // The report screen gets the current movie id and name with the content type "movie".
        iv_bug.setOnClickListener(view -> NavigationUtil.ReportActivity(MovieDetailsActivity.this, itemMovie.getMovieId(), itemMovie.getMovieName(), "movie"));

        ImageView iv_player_share = findViewById(R.id.iv_player_share);
        iv_player_share.setOnClickListener(v -> {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Shared text is the title, a blank line, the description, then a store page link
            // built from this app's package name.
            shareIntent.putExtra(Intent.EXTRA_TEXT, itemMovie.getMovieName() + "\n\n" + itemMovie.getMovieDescription() + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        });

        // Must exist before the panel can be opened, because the open handler reads its size.
        arrayListCom = new ArrayList<>();
        recyclerViewCom = findViewById(R.id.rv_comment);
        recyclerViewCom.setHasFixedSize(true);
        grid = new GridLayoutManager(MovieDetailsActivity.this, 1);
        // With a span count of 1, header and items both fill the row; the lookup reads adapterCom,
        // which exists only after the first setAdapter call.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapterCom.isHeader(position) ? grid.getSpanCount() : 1;
            }
        });
        recyclerViewCom.setLayoutManager(grid);

        // The listener's own page argument is ignored; paging uses the activity's page field.
        recyclerViewCom.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!isOver) {
                    // A zero delay posts the fetch to the next message-loop pass instead of
                    // running it inside the scroll callback; isScroll is set first so setAdapter
                    // only notifies the adapter.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            isScroll = true;
                            getComments();
                        }
                    }, 0);
                } else {
                    // When no more pages exist, scrolling to the end only hides the adapter's
                    // header row.
                    adapterCom.hideHeader();
                }
            }
        });

        // The listener type is chosen once at creation; both liked and unliked call loadFav, and
        // the server reply decides the stored favourite state.
        if (Setting.isLogged) {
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
            // Logged-out users get a plain click handler that sends them to login instead of
            // toggling.
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Setting.isLogged) {
                        methods.clickLogin();
                    }
                }
            });
        }

        // Offline at start shows a toast and leaves the screen unfilled; getDetails then checks
        // connectivity again through methods.
        if (NetworkUtils.isConnected(this)) {
            getDetails();
        } else {
            showToast(getString(R.string.conne_msg1));
        }
    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    /**
     * Builds a "movie_id" request with the movie id, user id, type "movie" and commentType;
     * onStart shows the progress bar and onEnd fills itemMovie and shows the content.
     */
    private void getDetails() {
        if (methods.isNetworkAvailable()) {

            @SuppressLint("StaticFieldLeak")
            LoadMovieID loadMovieID = new LoadMovieID(new MovieIDListener() {
                @Override
                public void onStart() {
                    mProgressBar.setVisibility(View.VISIBLE);
                    lytParent.setVisibility(View.GONE);
                    // If other playback is queued in Setting.arrayList_play and Setting.isPlayed
                    // is set, PlayerService gets the pause action; onBackPressed later sends the
                    // play action to resume it.
                    if (Setting.arrayList_play.size() > 0){
                        Intent intentAction = new Intent(MovieDetailsActivity.this, PlayerService.class);
                        if (Setting.isPlayed){
                            intentAction.setAction("action.ACTION_PAUSE");
                            startService(intentAction);
                        }
                    }
                }

                @Override
                public void onEnd(String success, String message, String comment_text, ArrayList<ItemMovie> arrayListMovie, ArrayList<ItemData> arrayListRelated) {

                    // Any success value other than "1" shows the not-found layout; a "1" with an
                    // empty movie list changes nothing, and the progress bar stays visible.
                    if (success.equals("1")) {
                        if (arrayListMovie.size() != 0) {

                            // Only the first movie in the result is used; every field is copied
                            // one by one into itemMovie.
                            itemMovie.setMovieId(arrayListMovie.get(0).getId());
                            itemMovie.setMovieName(arrayListMovie.get(0).getVideo_title());
                            itemMovie.setMovieDescription(arrayListMovie.get(0).getVideo_description());
                            itemMovie.setMovieImage(arrayListMovie.get(0).getVideo_image());
                            itemMovie.setMovieType(arrayListMovie.get(0).getVideo_type());
                            itemMovie.setQuality(arrayListMovie.get(0).isVideo_quality());
                            itemMovie.setMovieUrl(arrayListMovie.get(0).getVideo_url());
                            itemMovie.setQuality480(arrayListMovie.get(0).getVideo_url_480());
                            itemMovie.setQuality720(arrayListMovie.get(0).getVideo_url_720());
                            itemMovie.setQuality1080(arrayListMovie.get(0).getVideo_url_1080());
                            itemMovie.setSubTitle(arrayListMovie.get(0).isSubtitle_on_off());
                            itemMovie.setSubTitleLanguage1(arrayListMovie.get(0).getSubtitle_language1());
                            itemMovie.setSubTitleUrl1(arrayListMovie.get(0).getSubtitle_url1());
                            itemMovie.setSubTitleLanguage2(arrayListMovie.get(0).getSubtitle_language2());
                            itemMovie.setSubTitleUrl2(arrayListMovie.get(0).getSubtitle_url2());
                            itemMovie.setSubTitleLanguage3(arrayListMovie.get(0).getSubtitle_language3());
                            itemMovie.setSubTitleUrl3(arrayListMovie.get(0).getSubtitle_url3());
                            itemMovie.setPremium(arrayListMovie.get(0).isPremium());
                            itemMovie.setFav(arrayListMovie.get(0).isFav());
                            itemMovie.setMovieViews(arrayListMovie.get(0).getTotal_views());
                            itemMovie.setMovieShare(arrayListMovie.get(0).getTotal_share());

                            tv_myComment.setText(comment_text);

                            // The related list is replaced only when the new result is non-empty;
                            // an empty result leaves the previous items in mListItemRelated.
                            if (arrayListRelated.size() != 0) {
                                if (mListItemRelated.size() != 0) {
                                    mListItemRelated.clear();
                                }
                                mListItemRelated.addAll(arrayListRelated);
                            }

                            mProgressBar.setVisibility(View.GONE);
                            lytParent.setVisibility(View.VISIBLE);

                            // Runs only after itemMovie is filled, because displayData and the
                            // player setup read from it.
                            displayData();
                        }
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                        lytParent.setVisibility(View.GONE);
                        lyt_not_found.setVisibility(View.VISIBLE);
                    }
                }
            }, methods.getAPIRequest("movie_id", 0, movie_id, "", "", "", "", "", "", "", Setting.itemUser.getId(), "", "movie", commentType));
            loadMovieID.execute();
        } else {
            // Without a network, the not-found layout is shown instead of the content.
            mProgressBar.setVisibility(View.GONE);
            lytParent.setVisibility(View.GONE);
            lyt_not_found.setVisibility(View.VISIBLE);
        }
    }

    private void displayData() {

        setTitle(itemMovie.getMovieName());
        // The heart state comes from the favourite flag in the details response.
        likeButton.setLiked(itemMovie.isFav());

        TextView tvMovieName = findViewById(R.id.tv_title_all);
        tvMovieName.setText(itemMovie.getMovieName());

        final TextView tvViews = findViewById(R.id.tv_views);
        // The view count string is parsed as a double and shortened; for example, "2500" becomes
        // 2500.0 and then "2.5k views".
        tvViews.setText(format(Double.parseDouble(itemMovie.getMovieViews())) + " views");


        final String colorText = "#9c9c9c";
        final String mimeType = "text/html";
        final String encoding = "utf-8";
        String data = itemMovie.getMovieDescription();
        String direction;

        // The direction is written into the html dir attribute so the description follows the
        // app's layout direction.
        if (Setting.isRTL){
            direction = "rtl";
        }else{
            direction = "ltr";
        }

        // Wraps the raw description HTML with a custom font from the app assets, grey 14px text
        // and no left margin.
        String html_description = "<html dir="+direction+"><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/custom.otf\")}body{font-family: MyFont;color: " + colorText + ";font-size:14px;margin-left:0px;line-height:1.3}</style></head><body>" + data + "</body></html>";
        mWebView.loadDataWithBaseURL(null, html_description, mimeType, encoding, null);

        // The player is rebuilt each time details are shown, including after a related item is
        // tapped.
        initPlayer();

        if (!mListItemRelated.isEmpty()) {
            // Tapping a related item resets comment paging and clears the comment list, so the
            // next panel opening fetches page 1 for the new movie, then reloads details for that
            // id.
            RelatedAdapter rvRelatedAdapter = new RelatedAdapter(MovieDetailsActivity.this, mListItemRelated, new RelatedAdapter.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemData listItem, int position) {
                    movie_id = mListItemRelated.get(position).getId();
                    arrayListCom.clear();
                    page = 1;
                    isOver = false;
                    isScroll = false;
                    getDetails();
                }
            });
            rvRelated.setAdapter(rvRelatedAdapter);
        } else {
            // With no related items the whole related section is hidden.
            lytRelated.setVisibility(View.GONE);
        }

        // On connect, the frame switches to the cast screen; on disconnect, initPlayer runs again,
        // so the premium check applies again.
        casty.setOnConnectChangeListener(new Casty.OnConnectChangeListener() {
            @Override
            public void onConnected() {
                initCastPlayer();
            }

            @Override
            public void onDisconnected() {
                initPlayer();
            }
        });
    }

    private void initCastPlayer() {
        castScreen();
    }

    /**
     * Premium movies show PremiumContentFragment unless Setting.isPurchases is set; all other
     * movies go straight to setPlayer.
     */
    private void initPlayer() {
        if (itemMovie.isPremium()) {
            if (Setting.isPurchases) {
                setPlayer();
            } else {
                PremiumContentFragment premiumContentFragment = PremiumContentFragment.newInstance(itemMovie.getMovieId(), "movie");
                // commitAllowingStateLoss lets the swap happen from async callbacks even after the
                // activity state is saved, at the cost that the change may not be kept on restore.
                fragmentManager.beginTransaction().replace(R.id.playerSection, premiumContentFragment).commitAllowingStateLoss();
            }
        } else {
            setPlayer();
        }
    }

    /**
     * An empty URL shows the image fragment with its flag false; otherwise the movie type picks
     * the fragment, and a type not listed leaves the frame as it was.
     */
    private void setPlayer() {
        if (itemMovie.getMovieUrl().isEmpty()) {
            EmbeddedImageFragment embeddedImageFragment = EmbeddedImageFragment.newInstance(itemMovie.getMovieUrl(), itemMovie.getMovieImage(), false);
            fragmentManager.beginTransaction().replace(R.id.playerSection, embeddedImageFragment).commitAllowingStateLoss();
        } else {
            switch (itemMovie.getMovieType()) {
                case "youtube":
                case "youtube_live":
                    // The YouTube fragment receives the video id taken from the URL, not the URL
                    // itself.
                    EmbeddedYoutubeFragment embeddedYoutubeFragment = EmbeddedYoutubeFragment.newInstance(NetworkUtils.getVideoId(itemMovie.getMovieUrl()),true);
                    fragmentManager.beginTransaction().replace(R.id.playerSection, embeddedYoutubeFragment).commitAllowingStateLoss();
                    break;
                case "Embed":
                    // "Embed" uses the same image fragment as an empty URL, but with its flag set
                    // to true and the embed URL passed.
                    EmbeddedImageFragment embeddedImageFragment = EmbeddedImageFragment.newInstance(itemMovie.getMovieUrl(), itemMovie.getMovieImage(), true);
                    fragmentManager.beginTransaction().replace(R.id.playerSection, embeddedImageFragment).commitAllowingStateLoss();
                    break;
                case "HLS":
                case "DASH":
                case "URL":
                case "Local":
                    // Stream and file types share the ExoPlayer fragment, configured through
                    // getPlayerData.
                    ExoPlayerFragment exoPlayerFragment = ExoPlayerFragment.newInstance(getPlayerData());
                    fragmentManager.beginTransaction().replace(R.id.playerSection, exoPlayerFragment).commitAllowingStateLoss();
                    break;
            }
        }
    }

    public void showToast(String msg) {
        Toast.makeText(MovieDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalBus.getBus().unregister(MovieDetailsActivity.this);
    }

    @Subscribe
    public void getFullScreen(Events.FullScreen fullScreen) {
        isFullScreen = fullScreen.isFullScreen();
        if (fullScreen.isFullScreen()) {
            gotoFullScreen();
        } else {
            gotoPortraitScreen();
        }
    }

    /**
     * Restores the scroll content and toolbar, locks portrait, clears the fullscreen window flag
     * and gives the frame back its saved height.
     */
    private void gotoPortraitScreen() {
        mNestedScrollView.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight));

        try {
            // These flags only lay the content out as if the bars were hidden; no hide flags are
            // set here, so the status and navigation bars stay visible.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoFullScreen() {
        // Hides everything except the player and lets the frame fill the screen in landscape.
        mNestedScrollView.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        try {
            // Unlike portrait mode, the hide-navigation and fullscreen flags are added here, so
            // both bars are actually hidden, and sticky immersive mode re-hides them after a
            // swipe.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back posts FullScreen(false) on the bus; it returns through getFullScreen
        // to portrait and the activity stays open.
        if (isFullScreen) {
            Events.FullScreen fullScreen = new Events.FullScreen();
            fullScreen.setFullScreen(false);
            GlobalBus.getBus().post(fullScreen);
        } else {

            // Resumes the other playback that getDetails paused, but only when a play queue exists
            // and Setting.isPlayed is set.
            if (Setting.arrayList_play.size() > 0){
                Intent intentAction = new Intent(MovieDetailsActivity.this, PlayerService.class);
                if (Setting.isPlayed){
                    intentAction.setAction("action.ACTION_PLAY_VIDEO");
                    startService(intentAction);
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow follows the same path as the back button, including leaving
        // fullscreen.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The cast route button is added before the details menu is inflated.
        casty.addMediaRouteMenuItem(menu);
        getMenuInflater().inflate(R.menu.menu_details, menu);
        return true;
    }

    /**
     * Only Local, URL and HLS movies are sent to the cast device; YouTube, Embed and DASH show a
     * toast instead.
     */
    private void playViaCast() {
        if (itemMovie.getMovieType().equals("Local") || itemMovie.getMovieType().equals("URL") || itemMovie.getMovieType().equals("HLS")) {
            casty.getPlayer().loadMediaAndPlay(createSampleMediaData(itemMovie.getMovieUrl(), itemMovie.getMovieName(), itemMovie.getMovieImage()));
        } else {
            showToast(getResources().getString(R.string.cast_youtube));
        }
    }

    private MediaData createSampleMediaData(final String mediaUrl, final String title, final String image) {
        // Builds buffered movie media with the title, the app name as subtitle and the poster
        // image, with a content type picked by getType.
        return new MediaData.Builder(mediaUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(getType(mediaUrl))
                .setMediaType(MediaMetadata.MEDIA_TYPE_MOVIE)
                .setTitle(title)
                .setSubtitle(getString(R.string.app_name))
                .addPhotoUrl(image)
                .build();
    }

    private String getType(String movieUrl) {
        // Only a ".mp4" ending gives "video/mp4"; any other URL, ".m3u8" included, falls through
        // to "application/x-mpegurl".
        if (movieUrl.endsWith(".mp4")) {
            return "video/mp4";
        } else if (movieUrl.endsWith(".m3u8")) {
        }
        return "application/x-mpegurl";
    }

    private void castScreen() {
        // The fragment is swapped in first, then its click handler is set; a tap starts
        // playViaCast for the current movie.
        ChromecastScreenFragment chromecastScreenFragment = new ChromecastScreenFragment();
        fragmentManager.beginTransaction().replace(R.id.playerSection, chromecastScreenFragment).commitAllowingStateLoss();
        chromecastScreenFragment.setOnItemClickListener(pos -> playViaCast());
    }

    private ItemPlayer getPlayerData() {

        // The default URL is always set; the quality and subtitle options are filled only for
        // Local and URL movies, and every other type gets both turned off.
        ItemPlayer itemPlayer = new ItemPlayer();
        itemPlayer.setDefaultUrl(itemMovie.getMovieUrl());

        if (itemMovie.getMovieType().equals("Local") || itemMovie.getMovieType().equals("URL")) {

            itemPlayer.setQuality(itemMovie.isQuality());
            itemPlayer.setSubTitle(itemMovie.isSubTitle());
            itemPlayer.setQuality480(itemMovie.getQuality480());
            itemPlayer.setQuality720(itemMovie.getQuality720());
            itemPlayer.setQuality1080(itemMovie.getQuality1080());

            ArrayList<ItemSubTitle> arrayList_subT = new ArrayList<>();
            // The "0" off entry is always first; languages 1 to 3 are added only when their name
            // is set and keep their slot id, so only language 2 gives ids "0" and "2".
            arrayList_subT.add(new ItemSubTitle("0", getString(R.string.off_sub_title), ""));

            if (!itemMovie.getSubTitleLanguage1().isEmpty()) {
                arrayList_subT.add(new ItemSubTitle("1", itemMovie.getSubTitleLanguage1(), itemMovie.getSubTitleUrl1()));
            }
            if (!itemMovie.getSubTitleLanguage2().isEmpty()) {
                arrayList_subT.add(new ItemSubTitle("2", itemMovie.getSubTitleLanguage2(), itemMovie.getSubTitleUrl2()));
            }
            if (!itemMovie.getSubTitleLanguage3().isEmpty()) {
                arrayList_subT.add(new ItemSubTitle("3", itemMovie.getSubTitleLanguage3(), itemMovie.getSubTitleUrl3()));
            }

            itemPlayer.setSubTitles(arrayList_subT);

            // The quality menu is forced off when all three quality URLs are empty, even if the
            // movie's quality flag is on; subtitles follow the same rule below.
            if (itemMovie.getQuality480().isEmpty() && itemMovie.getQuality720().isEmpty() && itemMovie.getQuality1080().isEmpty()) {
                itemPlayer.setQuality(false);
            }
            if (itemMovie.getSubTitleLanguage1().isEmpty() && itemMovie.getSubTitleLanguage2().isEmpty() && itemMovie.getSubTitleLanguage3().isEmpty()) {
                itemPlayer.setSubTitle(false);
            }
        } else {
            itemPlayer.setQuality(false);
            itemPlayer.setSubTitle(false);
        }

        return itemPlayer;
    }

    /**
     * Sends a "favorite_post" request for this movie and user; a favSuccess of "1" marks the movie
     * as a favourite and anything else clears it.
     */
    private void loadFav() {
        if (Setting.isLogged) {
            if (methods.isNetworkAvailable()) {

                @SuppressLint("StaticFieldLeak")
                LoadFav loadFav = new LoadFav(new SuccessListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onEnd(String success, String favSuccess, String message) {

                        if (success.equals("1")) {
                            if (favSuccess.equals("1")) {
                                itemMovie.setFav(true);
                            } else {
                                itemMovie.setFav(false);
                            }

                            // The snackbar and flag update happen only when success is "1";
                            // otherwise nothing changes, and the heart keeps its toggled state.
                            methods.showSnackBar(message,true);
                        }
                    }
                }, methods.getAPIRequest("favorite_post", 0, itemMovie.getMovieId(), "", "", "", "", "", "", "", Setting.itemUser.getId(), "", "movie", ""));
                loadFav.execute();

            } else {
                methods.showSnackBar(getString(R.string.internet_not_connected),false);
            }

        } else {
            // Without login, the user is sent to login instead of sending the request.
            methods.clickLogin();
        }


    }

    /**
     * Requests the current page of "comment_id" for the loaded movie; an empty page ends paging,
     * and a non-empty one is appended and page moves on by one.
     */
    private void getComments() {
        @SuppressLint("StaticFieldLeak")
        LoadComment loadComment = new LoadComment(new CommentListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, ArrayList<itemComment> arrayListComment) {
                if (arrayListComment.size() == 0) {
                    isOver = true;
                    try {
                        // adapterCom is still null if the very first page is empty; the catch
                        // absorbs that case.
                        adapterCom.hideHeader();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pb_comment.setVisibility(View.GONE);
                } else {
                    page = page + 1;
                    arrayListCom.addAll(arrayListComment);
                    setAdapter();
                    pb_comment.setVisibility(View.GONE);
                }
            }
        }, methods.getAPIRequest("comment_id", page, itemMovie.getMovieId(), "", "", "", "", "", "", "", "", "", "", commentType));
        loadComment.execute();
    }

    /**
     * When not scrolling (first page or after a reset), a new adapter is built over arrayListCom;
     * while paging, the existing one is just notified.
     */
    public void setAdapter() {
        if (!isScroll) {
            adapterCom = new Adapter_Comment (arrayListCom);
            recyclerViewCom.setAdapter(adapterCom);
        } else {
            adapterCom.notifyDataSetChanged();
        }
    }

    /**
     * Posts one comment in the background, disabling the input while the request runs.
     */
    private class TaskComment extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            editText.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... strings) {

            // Posts to Setting.SERVER_URL with the movie id, the user's name, the comment text and
            // commentType.
            return JSONParser.okhttpPost(Setting.SERVER_URL, methods.getAPIRequest("comment", 0, itemMovie.getMovieId(), "", "", "", "", Setting.itemUser.getName(), "", "", "", strings[0], "", commentType));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            editText.setEnabled(true);
            // An empty answer means the post never reached the server; the text stays to resend.
            if (s.isEmpty()) {
                methods.showSnackBar(getString(R.string.server_no_conn), false);
                return;
            }
            // The input is cleared only after a non-empty server reply.
            editText.setText("");

            // Paging resets only if comments were already shown; getComments then reloads from
            // page 1 into a new adapter, so the new comment appears.
            if (arrayListCom.size()!=0) {
                isOver = false;
                isScroll = false;
                page = 1;
                arrayListCom.clear();
            }

            getComments();
        }
    }

    // Shortens large counts with a suffix, e.g. 1500 -> "1.5k"
    public String format(Number number) {
        // The suffix index is the number of whole thousand groups, floor(log10)/3; for example,
        // 2,340,000 gives value 6 and base 2, so 2.34 becomes "2.3M", while 999 stays "999"
        // through the grouped pattern.
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0").format(numValue);
        }
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_movie_details;
    }
}
