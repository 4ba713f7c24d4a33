// Stand-in for StartApp's StartAppSDK (com.startapp.sdk, not served by any registry here): there is
// nothing to set up.
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
