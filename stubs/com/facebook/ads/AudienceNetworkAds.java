/*
 * Stand-in for the Audience Network SDK (com.facebook.ads, served by no registry here): there is
 * no ad network to start, and this process is never the SDK's own ad process.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
