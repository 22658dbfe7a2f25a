/* Stand-in for Audience Network's AdSize (see AudienceNetworkAds). */
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
