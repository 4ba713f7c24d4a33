// Stand-in for AdMob's NativeAdView (play-services-ads, not served by any registry here): a frame
// that holds a native ad's views; since no ad is delivered it is never made.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
