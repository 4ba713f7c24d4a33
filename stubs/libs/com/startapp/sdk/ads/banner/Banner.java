// Stand-in for StartApp's Banner (com.startapp.sdk, not served by any registry here): an empty view
// of the standard 320x50 dp banner that takes its place in the container; no ad ever loads into it.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.view.View;

import stubs.ads.BannerSpace;

public class Banner extends View {

    public Banner(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(BannerSpace.size(this, 320, widthMeasureSpec), BannerSpace.size(this, 50, heightMeasureSpec));
    }
}
