/*
 * Gathers app-wide helpers that all work through one stored Context: interstitial and banner ads
 * across several ad networks, string encryption with a persisted symmetric key, form requests for
 * the server API, dialogs, login and logout navigation, and screen and color helpers. The
 * constructor used decides what state exists: the Boolean one prepares the key that encrypt and
 * decrypt use, and the listener one stores the callback and preloads the interstitial that
 * showInter later shows. Ad choices read static Setting values (network type, unit IDs, purchase
 * flag, show frequency) at call time, so these must be filled in first. Several paths cast the
 * context to Activity, so those need an instance built with an Activity.
 */
package com.solvomex.rtnc.methods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.LoginActivity;
import com.solvomex.rtnc.constant.Constant;
import com.solvomex.rtnc.interfaces.InterAdListener;
import com.solvomex.rtnc.item.ItemUser;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.sharedPref.SharedPref;
import com.solvomex.rtnc.utils.API;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.yakivmospan.scytale.Crypto;
import com.yakivmospan.scytale.Store;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKey;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static com.solvomex.rtnc.constant.Constant.testMode;
import static com.solvomex.rtnc.sharedPref.Setting.bannerAdID;
import static com.solvomex.rtnc.sharedPref.Setting.bannerAdType;
import static com.solvomex.rtnc.sharedPref.Setting.banner_size;
import static com.solvomex.rtnc.sharedPref.Setting.interstitialAdID;
import static com.solvomex.rtnc.sharedPref.Setting.interstitialAdShow;
import static com.solvomex.rtnc.sharedPref.Setting.interstitialAdType;
import static com.solvomex.rtnc.sharedPref.Setting.isBannerAd;
import static com.solvomex.rtnc.sharedPref.Setting.isDarkMode;
import static com.solvomex.rtnc.sharedPref.Setting.isInterAd;
import static com.solvomex.rtnc.sharedPref.Setting.isPurchases;
import static com.yakivmospan.scytale.Options.TRANSFORMATION_SYMMETRIC;

/**
 * Every ad decision in this class reads static Setting flags at call time rather than copies taken
 * at construction, so a change to those flags affects the next call without rebuilding the
 * instance.
 */
@SuppressWarnings({"CatchMayIgnoreException", "deprecation", "ALL"})
public class Methods {
    // Google interstitial that loadAds replaces with a fresh object on every reload; it is only
    // set when the interstitial type is "admob".
    private InterstitialAd interstitialAd;
    // Facebook interstitial, set only for the "facebook" type; showInter uses it both to attach
    // the listener and to show.
    private com.facebook.ads.InterstitialAd interstitialAdFB;
    // StartApp interstitial, set only for the "startApp" type.
    private StartAppAd startAppAd;
    private final Context context;
    // Continuation that showInter calls in place of, or after, an ad; it is only assigned by the
    // listener constructor, so showInter needs an instance built that way.
    private InterAdListener interAdListener;
    // Key used by encrypt and decrypt; it is only assigned in the Boolean constructor.
    private SecretKey key;

    public Methods(Context context) {
        this.context = context;
    }

    public Methods(Context context, Boolean isDownloaded) {
        this.context = context;
        // The key lives in the Android key store under the alias "vidioenc", so it persists across
        // launches and text encrypted in one session can be decrypted in a later one.
        Store store = new Store(context);
        // Generates the key on the first run only and loads the existing one afterwards;
        // generating it on every run would make earlier ciphertext unreadable.
        if (!store.hasKey("vidioenc")) {
            key = store.generateSymmetricKey("vidioenc", null);
        } else {
            key = store.getSymmetricKey("vidioenc", null);
        }
    }

    public Methods(Context context, InterAdListener listener) {
        this.context = context;
        interAdListener = listener;
        // A purchase turns off preloading, and showInter checks the same flag, so no ad objects
        // are touched for paying users.
        if (!isPurchases) {
            loadAds();
        }
    }

    private void loadAds() {
        // A type that matches none of the cases loads nothing and leaves every ad field null;
        // showInter's default branch covers that by continuing without an ad.
        switch (interstitialAdType) {
            case "admob":
                interstitialAd = new InterstitialAd(context);
                AdRequest adRequest;
                // Only the PERSONALIZED status gets a plain request; any other status, including
                // an unknown one, sends the "npa" = "1" extra that asks AdMob for non-personalized
                // ads.
                if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.PERSONALIZED) {
                    adRequest = new AdRequest.Builder().build();
                } else {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                }
                interstitialAd.setAdUnitId(interstitialAdID);
                interstitialAd.loadAd(adRequest);
                break;
            case "startApp":
                // The StartApp SDK is initialised with the interstitial ID before the ad object is
                // created, because StartAppAd depends on that app-wide setup.
                StartAppSDK.init(context, interstitialAdID, false);
                startAppAd = new StartAppAd(context);
                startAppAd.loadAd();
                break;
            case "facebook":
                interstitialAdFB = new com.facebook.ads.InterstitialAd(context, interstitialAdID);
                interstitialAdFB.loadAd();
                break;
            case "unity":
                // Unity works through the static SDK and the placement name "interstitial", so no
                // field holds the ad; showInter checks readiness with the same name.
                UnityAds.initialize(context, interstitialAdID, testMode);
                UnityAds.load("interstitial");
                break;
            case "iron":
                // The IronSource SDK is initialised with the interstitial ID before loading, and
                // the Activity cast means this branch needs an Activity context.
                IronSource.init((Activity) context, interstitialAdID, IronSource.AD_UNIT.INTERSTITIAL);
                IronSource.loadInterstitial();
        }
    }

    // Converts an "hours<sep>minutes" string to milliseconds
    public static long convert_long(String time) {
        // The dot in the default pattern accepts any single separator, so "2:30" and "2.30" both
        // match; "2:30" gives 2 × 3,600,000 + 30 × 60,000 = 9,000,000 ms.
        Pattern pattern = Pattern.compile("(\\d+).(\\d+)");

        if (time.contains("\\:")) {
            pattern = Pattern.compile("(\\d+):(\\d+)");
        }

        Matcher matcher = pattern.matcher(time);
        // matches() needs the whole string to fit, so extra text or a missing part such as "2" or
        // "2:30 pm" returns 0 rather than throwing.
        if (matcher.matches()) {
            return Integer.parseInt(matcher.group(1)) * 60L * 60L * 1000L + Integer.parseInt(matcher.group(2)) * 60 * 1000;
        } else {
            return 0;
        }

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that case into false.
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Returns the encrypted text, or an empty string when encryption throws, so callers cannot
    // tell a failure apart from an empty result without checking.
    public String encrypt(String str) {
        String temp = "";
        try {
            Crypto crypto = new Crypto(TRANSFORMATION_SYMMETRIC);
            temp = crypto.encrypt(str, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    // When decryption fails, for example on text not made with this key, the result is the
    // encryption of the literal "null" rather than plaintext, so the caller still gets a string in
    // the stored format.
    public String decrypt(String str) {
        String temp = "";
        try {
            Crypto crypto = new Crypto(TRANSFORMATION_SYMMETRIC);
            temp = crypto.decrypt(str, key);
        } catch (Exception e) {
            Crypto crypto = new Crypto(TRANSFORMATION_SYMMETRIC);
            temp = crypto.encrypt("null", key);
        }
        return temp;
    }

    // Runs the caller's action either after an ad closes or fails, or at once when no ad is due or
    // ready, so navigation continues whether or not an ad appears.
    public void showInter(final int pos, final String type) {

        if (isInterAd && !isPurchases) {
            // The counter is a static shared by every instance, so the show frequency counts calls
            // across screens, not per screen.
            Setting.adCount++;
            // An ad is due only on every interstitialAdShow-th call; with a value of 3, calls 3, 6
            // and 9 reach the switch and all others continue at once. The value must not be zero,
            // because % by zero throws ArithmeticException.
            if (Setting.adCount % interstitialAdShow == 0) {
                switch (interstitialAdType) {
                    case "admob":
                        // The listener goes on the current ad object before loadAds replaces the
                        // field, so callbacks from the ad on screen still reach the caller's
                        // action.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                interAdListener.onClick(pos, type);
                                super.onAdClosed();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                interAdListener.onClick(pos, type);
                                super.onAdFailedToLoad(errorCode);
                            }
                        });
                        // An ad that has not finished loading is skipped and the action runs
                        // straight away, instead of making the user wait.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            interAdListener.onClick(pos, type);
                        }
                        // Reloads after each attempt so that an ad can be ready for the next due
                        // call.
                        loadAds();
                        break;
                    case "startApp":
                        // StartApp gives no readiness check here; showAd is always called and
                        // adNotDisplayed serves as the fallback that still runs the action.
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.sdk.adsbase.Ad ad) {
                                interAdListener.onClick(pos, type);
                            }

                            @Override
                            public void adDisplayed(com.startapp.sdk.adsbase.Ad ad) {

                            }

                            @Override
                            public void adClicked(com.startapp.sdk.adsbase.Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(com.startapp.sdk.adsbase.Ad ad) {
                                interAdListener.onClick(pos, type);
                            }
                        });
                        loadAds();
                        break;
                    case "facebook":
                        // The Facebook listener can only be attached through a load config, so
                        // this issues a new load carrying the listener and then shows whatever ad
                        // is already loaded.
                        interstitialAdFB.loadAd(
                                interstitialAdFB.buildLoadAdConfig()
                                        .withAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {
                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                interAdListener.onClick(pos, type);
                                            }

                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                                interAdListener.onClick(pos, type);
                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {

                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {

                                            }

                                            @Override
                                            public void onLoggingImpression(Ad ad) {

                                            }
                                        })
                                        .build());
                        if (interstitialAdFB.isAdLoaded()) {
                            interstitialAdFB.show();
                        } else {
                            interAdListener.onClick(pos, type);
                        }
                        loadAds();
                        break;
                    case "unity":
                        // The Unity listener is global to the SDK, so each due call replaces the
                        // one set by the previous call.
                        UnityAds.setListener(new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {

                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {

                            }

                            // Finish fires for completed and skipped ads alike, so the action runs
                            // however the user leaves the ad.
                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                                interAdListener.onClick(pos, type);
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                                interAdListener.onClick(pos, type);
                            }
                        });
                        if (UnityAds.isReady("interstitial")) {
                            // Showing needs an Activity, so this branch requires the instance to
                            // have been built with one.
                            UnityAds.show((Activity) context, "interstitial");
                        } else {
                            interAdListener.onClick(pos, type);
                        }
                        loadAds();
                        break;
                    case "iron":
                        // Like Unity, the IronSource listener is global and is reset on each due
                        // call; only close and show failure run the action, while load failures
                        // are ignored here.
                        IronSource.setInterstitialListener(new InterstitialListener() {
                            @Override
                            public void onInterstitialAdReady() {

                            }

                            @Override
                            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

                            }

                            @Override
                            public void onInterstitialAdOpened() {

                            }

                            @Override
                            public void onInterstitialAdClosed() {
                                interAdListener.onClick(pos, type);
                            }

                            @Override
                            public void onInterstitialAdShowSucceeded() {

                            }

                            @Override
                            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                                interAdListener.onClick(pos, type);
                            }

                            @Override
                            public void onInterstitialAdClicked() {

                            }
                        });
                        if (IronSource.isInterstitialReady()) {
                            IronSource.showInterstitial();
                        } else {
                            interAdListener.onClick(pos, type);
                        }

                        loadAds();
                        break;
                    // An unknown network type still counts the call and runs the action, so the
                    // user is never blocked.
                    default:
                        interAdListener.onClick(pos, type);
                        loadAds();
                        break;
                }
            } else {
                interAdListener.onClick(pos, type);
            }
        } else {
            interAdListener.onClick(pos, type);
        }
    }


    // Builds a Google banner with a plain request, adds it to the container and returns it, or
    // returns null when banner ads are switched off.
    private AdView showPersonalizedAds(LinearLayout adContainer, Boolean isSmart) {
        if (isBannerAd) {
            AdView adView = new AdView(context);

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.setAdUnitId(bannerAdID);

            // SMART_BANNER is used only when isSmart is true and banner_size is exactly
            // "SMART_BANNER"; any other size name falls back to the standard BANNER size.
            if (isSmart) {
                if (banner_size.equals("SMART_BANNER")) {
                    adView.setAdSize(AdSize.SMART_BANNER);
                } else {
                    adView.setAdSize(AdSize.BANNER);
                }
            } else {
                adView.setAdSize(AdSize.BANNER);
            }

            // The view is attached before loading so that it is already in the layout when the ad
            // arrives.
            adContainer.addView(adView);
            adView.loadAd(adRequest);

            return adView;
        }
        return null;
    }

    // Same as showPersonalizedAds, but every request carries the "npa" = "1" extra for
    // non-personalized ads.
    private AdView showNonPersonalizedAds(LinearLayout adContainer, Boolean isSmart) {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (isBannerAd) {
            AdView adView = new AdView(context);

            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            adView.setAdUnitId(bannerAdID);

            if (isSmart) {
                if (banner_size.equals("SMART_BANNER")) {
                    adView.setAdSize(AdSize.SMART_BANNER);
                } else {
                    adView.setAdSize(AdSize.BANNER);
                }
            } else {
                adView.setAdSize(AdSize.BANNER);
            }

            adContainer.addView(adView);
            adView.loadAd(adRequest);

            return adView;
        }
        return null;
    }

    @SuppressLint("ResourceAsColor")
    public AdView showBannerAd(LinearLayout adContainer) {
        // With no network or an active purchase nothing is added at all, and the container stays
        // as it was.
        if (isNetworkAvailable() && !isPurchases) {
            switch (bannerAdType) {
                case "admob":
                    // Here only an explicit NON_PERSONALIZED status goes non-personalized, and
                    // every other status, including an unknown one, uses the personalized request.
                    if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                        return showNonPersonalizedAds(adContainer, true);
                    } else {
                        return showPersonalizedAds(adContainer, true);
                    }
                case "startApp":
                    // The banner ID doubles as the StartApp app ID, and the SDK is initialised
                    // before the Banner view is created.
                    StartAppSDK.init(context, bannerAdID, false);
                    Banner startAppBanner = new Banner(context);
                    adContainer.addView(startAppBanner);
                    break;
                case "unity":
                    UnityAds.initialize(context, bannerAdID, Constant.testMode);
                    // Unity banners use the fixed placement "banner" at 320 × 50, whatever
                    // banner_size says.
                    BannerView bottomBanner = new BannerView((Activity) context, "banner", new UnityBannerSize(320, 50));
                    bottomBanner.setListener(new BannerView.Listener() {
                        @Override
                        public void onBannerLoaded(BannerView bannerAdView) {
                            super.onBannerLoaded(bannerAdView);
                        }

                        @Override
                        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                            super.onBannerFailedToLoad(bannerAdView, errorInfo);
                        }

                        @Override
                        public void onBannerClick(BannerView bannerAdView) {
                            super.onBannerClick(bannerAdView);
                        }

                        @Override
                        public void onBannerLeftApplication(BannerView bannerAdView) {
                            super.onBannerLeftApplication(bannerAdView);
                        }
                    });
                    bottomBanner.load();
                    // Layout params are set before adding the view, so the banner spans the
                    // container's width and takes only the height it needs.
                    bottomBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    adContainer.addView(bottomBanner);
                    break;
                case "iron":
                    IronSource.init((Activity) context, bannerAdID, IronSource.AD_UNIT.BANNER);
                    ISBannerSize size = ISBannerSize.BANNER;
                    // Only "BANNER_HEIGHT_90" picks the LARGE size; any other value keeps the
                    // standard banner.
                    if (banner_size.equals("BANNER_HEIGHT_90")) {
                        size = ISBannerSize.LARGE;
                    }
                    IronSourceBannerLayout ironSourceBannerLayout = IronSource.createBanner((Activity) context, size);
                    adContainer.addView(ironSourceBannerLayout);
                    ironSourceBannerLayout.setBannerListener(new BannerListener() {
                        @Override
                        public void onBannerAdLoaded() {

                        }

                        @Override
                        public void onBannerAdLoadFailed(IronSourceError error) {
                            // A failed load hides the whole container, so no empty space is left
                            // where the banner would sit.
                            adContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onBannerAdClicked() {

                        }

                        @Override
                        public void onBannerAdScreenPresented() {

                        }

                        @Override
                        public void onBannerAdScreenDismissed() {

                        }

                        @Override
                        public void onBannerAdLeftApplication() {

                        }
                    });
                    IronSource.loadBanner(ironSourceBannerLayout);
                    break;
                case "facebook":
                    com.facebook.ads.AdView fbAdView;
                    // The same size name picks the 90-pixel Facebook banner; any other value gives
                    // the 50-pixel one.
                    if (banner_size.equals("BANNER_HEIGHT_90")) {
                        fbAdView = new com.facebook.ads.AdView(context, bannerAdID, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                    } else {
                        fbAdView = new com.facebook.ads.AdView(context, bannerAdID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    }
                    fbAdView.loadAd();
                    adContainer.addView(fbAdView);
                    break;
                default:
                    return null;
            }
            return null;
        } else {
            return null;
        }
    }

    // Builds the multipart body for a server call; one shared set of parameters is reused under
    // different JSON keys depending on method_name, so the meaning of each argument depends on the
    // method.
    public RequestBody getAPIRequest(String method_name,
                                     int pageIndex,
                                     String posters,
                                     String cat_id,
                                     String login_type,
                                     String email,
                                     String password,
                                     String username,
                                     String phone_number,
                                     String fb_id,
                                     String user_id,
                                     String comment,
                                     String search_keyword,
                                     String table
    ) {
        // Starts from the fields of a new API object serialised by Gson, and then adds the method
        // name and the app's package name to every request.
        JsonObject api = (JsonObject) new Gson().toJsonTree(new API());
        api.addProperty("method_name", method_name);
        api.addProperty("package_name", context.getPackageName());
        switch (method_name) {
            case "cat_list":
                api.addProperty("table", table);
                // Page numbers are sent as strings, so pageIndex 2 becomes "2".
                api.addProperty("page", String.valueOf(pageIndex));
                break;
            case "ban_news":
                api.addProperty("banner_id", cat_id);
                api.addProperty("page", String.valueOf(pageIndex));
                break;
            case "news_list":
                api.addProperty("page", String.valueOf(pageIndex));
                break;
            case "ban_movie":
            case "ban_live":
            case "ban_radio":
                api.addProperty("user_id", user_id);
                api.addProperty("banner_id", cat_id);
                api.addProperty("page", String.valueOf(pageIndex));
                break;
            case "favorite_post":
                // For favorites, search_keyword carries the favorite type and posters carries the
                // post ID.
                api.addProperty("fav_type", search_keyword);
                api.addProperty("post_id", posters);
                api.addProperty("user_id", user_id);
                break;
            case "cat_live_tv":
            case "cat_movie":
            case "cat_radio":
                api.addProperty("user_id", user_id);
                api.addProperty("cat_id", cat_id);
                api.addProperty("page", String.valueOf(pageIndex));
                break;
            case "single_radio_rate":
                api.addProperty("song_id", posters);
                // fb_id is reused as the device ID for rating lookups.
                api.addProperty("device_id", fb_id);
                break;
            case "get_favorite_Live":
            case "get_favorite_movie":
            case "get_favorite_radio":
                // A null argument is stored as JSON null by Gson's addProperty, so the key is
                // still present in the request.
                api.addProperty("user_id", user_id);
                api.addProperty("page", String.valueOf(pageIndex));
                break;
            case "user_register":
                api.addProperty("name", username);
                api.addProperty("email", email);
                api.addProperty("password", password);
                api.addProperty("phone", phone_number);
                api.addProperty("auth_id", fb_id);
                api.addProperty("type", login_type);
                break;
            case "user_login":
                api.addProperty("email", email);
                api.addProperty("password", password);
                api.addProperty("auth_id", fb_id);
                api.addProperty("type", login_type);
                break;
            case "user_profile_update":
                api.addProperty("user_id", user_id);
                api.addProperty("name", username);
                api.addProperty("email", email);
                api.addProperty("password", password);
                api.addProperty("phone", phone_number);
                break;
            case "forgot_pass":
                api.addProperty("user_email", email);
                break;
            case "user_profile":
            case "home":
                api.addProperty("user_id", user_id);
                break;
            case "live_id":
            case "movie_id":
                api.addProperty("post_id", posters);
                api.addProperty("user_id", user_id);
                // Here table carries the item status rather than a table name.
                api.addProperty("item_status", table);
                break;
            case "search":
                api.addProperty("user_id", user_id);
                api.addProperty("search_value", search_keyword);
                break;
            case "radio_rating":
                api.addProperty("post_id", posters);
                api.addProperty("device_id", fb_id);
                // user_id carries the rating value and search_keyword the message text for this
                // method.
                api.addProperty("rate", user_id);
                api.addProperty("message", search_keyword);
                break;
            case "radio_id":
                api.addProperty("radio_id", posters);
                break;
            case "report":
                api.addProperty("user_id", user_id);
                api.addProperty("name", username);
                api.addProperty("type", table);
                api.addProperty("report", search_keyword);
                break;
            case "comment":
                api.addProperty("item_id", posters);
                api.addProperty("item_status", table);
                api.addProperty("user_name", username);
                api.addProperty("comment_text", comment);
                break;
            case "comment_id":
                api.addProperty("item_id", posters);
                api.addProperty("item_status", table);
                api.addProperty("page", String.valueOf(pageIndex));
                break;
            case "transaction":
                // For transactions the login, email and password arguments carry the plan price,
                // duration and currency code.
                api.addProperty("planId", posters);
                api.addProperty("planName", cat_id);
                api.addProperty("planPrice", login_type);
                api.addProperty("planDuration", email);
                api.addProperty("planCurrencyCode", password);
                api.addProperty("user_id", user_id);
                break;
        }
        // A method name that matches no case sends only the base fields; the JSON text goes
        // through API.toBase64 and travels as the single form part "data".
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", API.toBase64(api.toString()))
                .build();
    }


    public void getVerifyDialog(String title, String message) {
        AlertDialog.Builder builder;
        // On API 21 and above dark mode picks ThemeDialog2; on older versions ThemeDialog is
        // always used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isDarkMode) {
                builder = new AlertDialog.Builder(context, R.style.ThemeDialog2);
            } else {
                builder = new AlertDialog.Builder(context, R.style.ThemeDialog);
            }
        } else {
            builder = new AlertDialog.Builder(context, R.style.ThemeDialog);
        }
        builder.setTitle(title);
        builder.setMessage(message);
        // The dialog cannot be dismissed by back or by touching outside it, so OK is the only way
        // out; the empty click handler relies on AlertDialog closing by default.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", (dialog, i) -> {

        });
        builder.show();
    }

    public void showPremiumDialog() {
        LayoutInflater factory = LayoutInflater.from(context);
        @SuppressLint("InflateParams")
        View bottomSheetView = factory.inflate(R.layout.dialog_premium, null);

        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
        mBottomSheetDialog.setContentView(bottomSheetView);

        // The design_bottom_sheet container is only available after setContentView; making it
        // transparent lets the inflated layout's own background and shape show.
        View parentView = mBottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet);
        parentView.setBackgroundResource(android.R.color.transparent);

        TextView textView_goPro = mBottomSheetDialog.findViewById(R.id.text_view_go_pro);

        RelativeLayout relativeLayout_dialog = mBottomSheetDialog.findViewById(R.id.relativeLayout_close_rate_gialog);

        relativeLayout_dialog.setOnClickListener(v -> mBottomSheetDialog.dismiss());

        // The go-pro label is replaced with "Cancel", and tapping it cancels the sheet.
        textView_goPro.setText("Cancel");
        textView_goPro.setOnClickListener(view -> mBottomSheetDialog.cancel());

        // Returning true consumes every key event, so back dismisses the sheet and other keys do
        // nothing while it is open.
        mBottomSheetDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mBottomSheetDialog.dismiss();
            }
            return true;
        });

        mBottomSheetDialog.show();

    }

    // Shows a short Toasty toast with an icon, as a success or an error style depending on the
    // flag; no snackbar is used.
    public void showSnackBar(String message, Boolean isSuccess) {
        if (isSuccess) {
            Toasty.success(context, message, Toast.LENGTH_SHORT, true).show();
        } else {
            Toasty.error(context, message, Toast.LENGTH_SHORT, true).show();
        }
    }

    public void clickLogin() {
        // Toggles the login state: a logged-in user is logged out, which needs an Activity
        // context, and a guest is sent to the login screen with "from" set to "app".
        if (Setting.isLogged) {
            logout((Activity) context);
            Toast.makeText(context, context.getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("from", "app");
            context.startActivity(intent);
        }
    }

    public void changeAutoLogin(Boolean isAutoLogin) {
        // Writes the flag through SharedPref, so it persists and decides whether the next launch
        // logs in by itself.
        SharedPref sharedPrefs = new SharedPref(context);
        sharedPrefs.setIsAutoLogin(isAutoLogin);
    }


    public void logout(Activity activity) {
        changeAutoLogin(false);
        Setting.isLogged = false;
        // Replaces the global user with an empty record of type "normal" so that later reads of
        // Setting.itemUser see no leftover profile.
        Setting.itemUser = new ItemUser("", "", "", "", "","normal");
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK wipes the back stack, so back from the login screen cannot
        // return to signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("from", "");
        context.startActivity(intent);
        // Finishes the passed Activity after starting the login screen.
        activity.finish();
    }

    @SuppressLint("NewApi")
    public int getColumnWidth(int column, int padding) {
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                padding, r.getDisplayMetrics());
        // Splits the screen width into column cells with column + 1 padding gaps; at 1080 px
        // width, 3 columns and 10 dp at density 3 (30 px), (1080 − 4 × 30) / 3 = 320 px. column
        // must be positive, since 0 gives an infinite float that the cast clamps to
        // Integer.MAX_VALUE.
        return (int) ((getScreenWidth() - ((column + 1) * px)) / column);
    }

    public int getScreenWidth() {
        // Uses the deprecated Display size getters; both coordinates are filled, but only the
        // width is returned.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point.x;
    }

    public int getScreenHeight() {
        // Same lookup as getScreenWidth, returning only the height.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point.y;
    }


    public void getInvalidUserDialog(String message) {

        // Always uses the light dialog theme, whatever the dark-mode setting.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ThemeDialog);
        builder.setTitle(context.getString(R.string.invalid_user));
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.ok),
                (dialog, id) -> logout((Activity) context));

        builder.show();
    }

    public GradientDrawable getGradientDrawable(int color1, int color2) {
        GradientDrawable mDrawable = new GradientDrawable();
        // The radius is in pixels, so corners look smaller on denser screens.
        mDrawable.setCornerRadius(15L);
        mDrawable.setColors(new int[]{color1, color2});
        mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // BOTTOM_TOP puts color1 at the bottom edge and color2 at the top.
        mDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        mDrawable.mutate();
        return mDrawable;
    }


    // Blocking network call: Android rejects network I/O on the main thread, so this must run on a
    // background thread.
    public Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null when the data is not a decodable image, so a null result
            // can mean either a network error or bad data.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int colorUtils() {
        // Deliberately contrasts with the theme: dark mode gets the light background color and
        // light mode the dark one, for foreground use.
        if (isDarkMode) {
            return ContextCompat.getColor(context, R.color.backgroundLight);
        } else {
            return ContextCompat.getColor(context, R.color.backgroundNight);
        }
    }

    public int colorUtilsWhite() {
        return ContextCompat.getColor(context, R.color.white);
    }

    // Matches the theme, giving the background color for the current mode.
    public int colorBgUtils() {
        if (isDarkMode) {
            return ContextCompat.getColor(context, R.color.backgroundNight);
        } else {
            return ContextCompat.getColor(context, R.color.backgroundLight);
        }
    }

    // Dark mode gets the light subtitle color, and light mode reuses the dark background color as
    // text color.
    public int textColorUtils() {
        if (isDarkMode) {
            return ContextCompat.getColor(context, R.color.subTitleLight);
        } else {
            return ContextCompat.getColor(context, R.color.backgroundNight);
        }
    }

    public int llColorUtils(int index) {
        // Indexes 1 to 7 map to a fixed palette; any other value, including 0 and negatives,
        // returns the same color as index 4.
        switch (index) {
            case 1:
                return Color.parseColor("#2062af");
            case 2:
                return Color.parseColor("#58AEB7");
            case 3:
                return Color.parseColor("#F4B528");
            case 4:
                return Color.parseColor("#FF0070");
            case 5:
                return Color.parseColor("#BF89AE");
            case 6:
                return Color.parseColor("#8c47fb");
            case 7:
                return Color.parseColor("#59BC10");
            default:
                return Color.parseColor("#FF0070");
        }
    }

    // Returns false when a VPN-like interface (tun, ppp, pptp) is found
    public boolean isVpnConnectionAvailable() {
        try {
            String iface = "";
            List<NetworkInterface> niList = Collections.list(NetworkInterface.getNetworkInterfaces());
            // Matching is by substring on interface names, so an up interface such as "tun0" or
            // "ppp0" makes the method return false.
            for (NetworkInterface intf : niList) {
                if (intf.isUp()) {
                    iface = intf.getName();
                }
                if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    return false;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return true;
    }
}
