// Stand-in for AdMob's banner AdView (play-services-ads, not served by any registry here): an
// empty view of its AdSize that takes its place in the container; no ad ever loads into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import stubs.ads.BannerSpace;

public class AdView extends View {

    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void loadAd(AdRequest adRequest) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        int height = adSize.getHeight();
        if (height == AdSize.AUTO_HEIGHT) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float screenHeight = metrics.heightPixels / metrics.density;
            height = screenHeight <= 400 ? 32 : screenHeight <= 720 ? 50 : 90;
        }
        setMeasuredDimension(BannerSpace.size(this, adSize.getWidth(), widthMeasureSpec),
                BannerSpace.size(this, height, heightMeasureSpec));
    }
}
