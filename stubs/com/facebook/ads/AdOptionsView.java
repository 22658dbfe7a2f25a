/* Stand-in for Audience Network's ad choices view (see AudienceNetworkAds): an empty view that measures to nothing. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeAd ad, NativeAdLayout layout) {
        super(context);
    }
}
