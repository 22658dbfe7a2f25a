/* Stand-in for AdMob's interstitial (see AdRequest): it never loads, so it never shows. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd implements AdRequest.ListenerSource {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored here, whereas the SDK's loadAd throws if no unit id was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public AdListener listener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.noFill(this);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
