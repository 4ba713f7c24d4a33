// Stand-in for AdMob's AdListener (play-services-ads, not served by any registry here): the
// callbacks the app overrides; no ad loads, so only failures are ever reported.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
