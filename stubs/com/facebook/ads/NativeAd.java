/*
 * Stand-in for Audience Network's native ad (see AudienceNetworkAds): the members the app reads.
 * NativeAdsManager never hands one out.
 */
package com.facebook.ads;

import android.view.View;

import java.util.List;

public abstract class NativeAd implements Ad {
    public abstract String getAdvertiserName();

    public abstract String getAdBodyText();

    public abstract String getAdSocialContext();

    public abstract String getAdCallToAction();

    public abstract boolean hasCallToAction();

    public abstract boolean isAdInvalidated();

    public abstract void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews);
}
