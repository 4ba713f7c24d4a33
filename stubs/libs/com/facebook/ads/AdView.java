// Stand-in for Facebook Audience Network's banner AdView (not served by any registry here): an
// empty view that takes its place in the container; no ad ever loads into it.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
