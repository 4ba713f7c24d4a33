// Stand-in for AdMob's NativeAd (play-services-ads, not served by any registry here): the type a
// native-ad row shows and destroys; none is ever delivered.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
