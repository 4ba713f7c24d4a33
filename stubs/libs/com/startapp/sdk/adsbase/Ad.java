// Stand-in for StartApp's Ad (com.startapp.sdk, not served by any registry here).
package com.startapp.sdk.adsbase;

public abstract class Ad {
}
