// Stand-in for AdMob's AdMobAdapter (play-services-ads, not served by any registry here): only the
// class that keys the network extras of a request.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
