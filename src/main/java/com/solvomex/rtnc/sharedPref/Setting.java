/*
 * Holds process-wide static state and constants that the rest of the app reads and writes
 * directly, with no instance ever needed. It covers the API endpoint and request method names, app
 * details and ad settings, the logged-in user, theme and layout choices, and the current play
 * queue with its player. SharedPref fills parts of this state from stored preferences, for example
 * itemUser through getUserDetails. Several defaults here match the defaults SharedPref returns
 * when nothing is stored, such as color and grid.
 */
package com.solvomex.rtnc.sharedPref;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.solvomex.rtnc.BuildConfig;
import com.solvomex.rtnc.item.ItemRadio;
import com.solvomex.rtnc.item.ItemRecorder;
import com.solvomex.rtnc.item.ItemUser;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class Setting implements Serializable {

    /**
     * Static stream handles shared across the app; whoever opens one through these fields is
     * responsible for closing it.
     */
    public static FileOutputStream fileOutputStream;
    public static InputStream inputStream;

    public static String packageName;

    private static final long serialVersionUID = 1L;

    /**
     * A thumbnail URL is built as this prefix, then a video id, then YOUTUBE_SMALL_IMAGE_BACK; for
     * example, id abc gives the prefix followed by abc/hqdefault.jpg.
     */
    public static final String YOUTUBE_IMAGE_FRONT = "http://img.youtube.com/vi/";
    public static final String YOUTUBE_SMALL_IMAGE_BACK = "/hqdefault.jpg";

    /**
     * Only the file name of the endpoint; it is joined to the build-time base URL below.
     */
    public static String api = "speed_api.php";

    //ForApiCall
    public static String SERVER_URL = BuildConfig.SERVER_URL + api;

    public static final String TAG_ROOT = "ALL_IN_ONE";
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_MSG = "msg";

    //ForAppDetails
    public static Boolean isDarkMode = false;
    /**
     * App details start empty and are assigned at runtime, so readers must cope with an empty
     * string until they are filled.
     */
    public static String purchase_code = "";
    public static String apikey = "";
    public static String appname = "";
    public static String applogo = "";
    public static String desc = "";
    public static String appversion = "";
    public static String appauthor = "";
    public static String appcontact = "";
    public static String email = "";
    public static String website = "";
    public static String privacy = "";
    public static String developedby = "";
    public static Boolean isBannerAd = true;
    public static Boolean isInterAd = true;
    public static Boolean isNativeAd = true;
    /**
     * Ad network names are kept as plain strings, so callers compare them as text.
     */
    public static String bannerAdType = "admob";
    public static String interstitialAdType = "admob";
    public static String nativeAdType = "admob";

    public static String banner_size = "banner_size";
    /**
     * A mutable counter shared by every screen that reads it, since it lives in a static field.
     */
    public static int adCount = 0;
    public static int interstitialAdShow = 5;
    public static int nativeAdShow = 6;
    public static String publisherAdID = "";
    public static String bannerAdID = "";
    public static String interstitialAdID = "";
    public static String nativeAdID = "";

    public static Boolean isRTL = false;
    public static Boolean isScreenshot = false;
    public static Boolean facebook_login = false;
    public static Boolean google_login = false;

    public static final String METHOD_APP_DETAILS = "app_details";

    /**
     * A placeholder user with empty fields; it can refer to LOGIN_TYPE_NORMAL, declared further
     * down, because that field is a compile-time String constant. SharedPref.getUserDetails
     * replaces this object with the stored user.
     */
    public static ItemUser itemUser = new ItemUser("", "", "", "", "", Setting.LOGIN_TYPE_NORMAL);
    public static Boolean isLogged = false;
    public static Boolean isUpdate = false;
    public static Boolean isSongDownload = true;

    public static final String METHOD_HOME = "home";
    public static final String METHOD_CAT = "cat_list";
    public static final String METHOD_RADIO = "cat_radio";
    public static final String METHOD_LIVE_TV = "cat_live_tv";
    public static final String METHOD_MOVIE = "cat_movie";
    public static final String METHOD_NEWS = "news_list";

    public static final String METHOD_LIVE_FAV = "get_favorite_Live";
    public static final String METHOD_RADIO_FAV = "get_favorite_radio";
    public static final String METHOD_MOVIE_FAV = "get_favorite_movie";

    public static final String METHOD_SINGLE_RADIO = "single_radio_rate";
    public static final String METHOD_COMMENTS = "comment";
    public static final String METHOD_RATINGS = "radio_rating";
    public static final String METHOD_DO_FAV = "favorite_post";
    public static final String METHOD_REPORT = "report";


    //Registration
    public static final String METHOD_LOGIN = "user_login";
    public static final String METHOD_FORGOT_PASSWORD = "forgot_pass";
    public static final String METHOD_REGISTER = "user_register";
    public static final String METHOD_PROFILE = "user_profile";
    public static final String METHOD_EDIT_PROFILE = "user_profile_update";

    //Banners
    public static final String METHOD_LIVE_BANNER = "ban_live";
    public static final String METHOD_RADIO_BANNER = "ban_radio";
    public static final String METHOD_MOVIE_BANNER = "ban_movie";
    public static final String METHOD_NEWS_BANNER = "ban_news";

    //ArrayList Fields
    public static final String TAG_BID = "bid";
    public static final String TAG_ID = "id";
    public static final String TAG_BANNER_TITLE = "banner_title";
    public static final String TAG_BANNER_IMAGE = "banner_image";
    public static final String TAG_BANNER_DESC = "banner_sort_info";

    //Subscription
    public static final String METHOD_PLAN = "subscription_list";
    public static final String TRANSACTION_URL = "transaction";

    /**
     * Subscription flags and texts default as shown here until runtime code assigns them.
     */
    public static Boolean isSubscription = true;
    public static String subscription_note = "";
    public static String subscription_terms = "";
    public static Boolean isPurchases = false;


    //Login types
    public static final String LOGIN_TYPE_FB = "facebook";
    public static final String LOGIN_TYPE_GOOGLE = "google";
    public static final String LOGIN_TYPE_NORMAL = "normal";

    public static final String METHOD_SEARCH = "search";
    public static final String METHOD_LIVE_ID = "live_id";
    public static final String METHOD_MOVIE_ID = "movie_id";
    public static final String METHOD_RADIO_ID = "radio_id";
    public static final String METHOD_COMMENT_ID = "comment_id";

    /**
     * Update-dialog values stay at these defaults (version 1, name 1.0.0) until runtime code
     * assigns them.
     */
    public static Boolean showUpdateDialog = false;
    public static int appVersion = 1;
    public static String version_name = "1.0.0";
    public static String description = "";
    public static String url = "";

    //Music Player
    public static final String MUSIC_PACKAGE_NAME = "com.solvomex.rtnc";

    /**
     * The play queue and playPos are separate static fields, so code that replaces or shrinks the
     * list has to keep the position consistent itself.
     */
    public static ArrayList<ItemRadio> arrayList_play = new ArrayList<>();
    public static int playPos = 0;
    public static String songName = "";
    public static Boolean isNewAdded = true;
    public static String addedFrom = "";

    public static Boolean isTogglePlay = false;
    public static Boolean isPlayed = false;

    public static Boolean isAppOpen = false;
    /**
     * Same default colour that SharedPref.getColor returns when no colour is stored.
     */
    public static String color = "#545D6E";
    public static Boolean isToolBarColor = false;
    public static boolean isStatusBar = false;
    /**
     * Same default column count as SharedPref.getGrid; SharedPref.setGrid only stores 2, 3 or 4.
     */
    public static int grid = 3;
    public static boolean switch_volume = true;
    public static boolean switch_equalizer = true;
    public static boolean canRecordNew = true;

    /**
     * A single shared player reference, null until some code assigns it.
     */
    public static SimpleExoPlayer exoPlayer = null;

    /**
     * Action strings built from the package name, so they stay distinct from other apps'
     * broadcasts.
     */
    public static final String META_CHANGED = "com.solvomex.rtnc.metachanged";
    public static final String PLAY_STATE_CHANGED = "com.solvomex.rtnc.playstatechanged";
    public static final String QUEUE_CHANGED = "com.solvomex.rtnc.queuechanged";
    public static final String APP_WIDGET_UPDATE = "com.solvomex.rtnc.appwidgetupdate";

    public static final String EXTRA_APP_WIDGET_NAME = "com.solvomex.rtncapp_widget_name";

    /**
     * A second queue and position pair, kept apart from arrayList_play and playPos.
     */
    public static ArrayList<ItemRecorder> arrayList_play_rc = new ArrayList<>();
    public static int playPos_rc = 0;
}
