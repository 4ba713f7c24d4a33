// Stand-in for Unity Ads' UnityBannerSize (not served by any registry here).
package com.unity3d.services.banners;

public class UnityBannerSize {
    public UnityBannerSize(int width, int height) {
    }
}
