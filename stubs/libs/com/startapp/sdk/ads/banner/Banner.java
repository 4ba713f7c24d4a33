// Stand-in for StartApp's Banner (com.startapp.sdk, not served by any registry here): an empty view
// that takes its place in the container; no ad ever loads into it.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {

    public Banner(Context context) {
        super(context);
    }
}
