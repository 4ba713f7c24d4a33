// Stand-in for IronSource's IronSource (not served by any registry here): no interstitial is ever
// ready, and each load reports failure, on the main thread, to the listener set at that time.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public final class IronSource {

    private static InterstitialListener interstitialListener;

    private IronSource() {
    }

    public enum AD_UNIT {
        INTERSTITIAL, BANNER
    }

    public static void init(Activity activity, String appKey, AD_UNIT adUnit) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * Each load fails and isInterstitialReady stays false here, whereas the IronSource SDK fetches
     * an interstitial, calls onInterstitialAdReady and then reports it ready.
     */
    public static void loadInterstitial() {
        final InterstitialListener listener = interstitialListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInterstitialAdLoadFailed(new IronSourceError()));
        }
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitial() {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        final BannerListener listener = banner.bannerListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onBannerAdLoadFailed(new IronSourceError()));
        }
    }
}
