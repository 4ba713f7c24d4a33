// Stand-in for Unity Ads' BannerErrorInfo (not served by any registry here).
package com.unity3d.services.banners;

public class BannerErrorInfo {
}
