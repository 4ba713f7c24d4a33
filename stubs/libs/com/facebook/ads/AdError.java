// Stand-in for Facebook Audience Network's AdError (not served by any registry here).
package com.facebook.ads;

public class AdError {
}
