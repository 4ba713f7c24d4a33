// Stand-in for Facebook Audience Network's banner AdView (not served by any registry here): an
// empty view of its AdSize that takes its place in the container; no ad ever loads into it.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import stubs.ads.BannerSpace;

public class AdView extends View {

    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void loadAd() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(BannerSpace.size(this, adSize.getWidth(), widthMeasureSpec),
                BannerSpace.size(this, adSize.getHeight(), heightMeasureSpec));
    }
}
