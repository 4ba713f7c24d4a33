// Stand-in for Unity Ads' BannerView (not served by any registry here): an empty view of its
// UnityBannerSize that takes its place in the container; load reports failure to its listener on
// the main thread.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import stubs.ads.BannerSpace;

public class BannerView extends View {

    private final UnityBannerSize size;
    private Listener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.size = size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(BannerSpace.size(this, size.getWidth(), widthMeasureSpec),
                BannerSpace.size(this, size.getHeight(), heightMeasureSpec));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        final Listener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onBannerFailedToLoad(this, new BannerErrorInfo()));
        }
    }

    public static class Listener {
        public void onBannerLoaded(BannerView bannerAdView) {
        }

        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
        }

        public void onBannerClick(BannerView bannerAdView) {
        }

        public void onBannerLeftApplication(BannerView bannerAdView) {
        }
    }
}
