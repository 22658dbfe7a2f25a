/*
 * Creates a smart-size banner for the given ad unit, starts its load, and appends it to a
 * caller-supplied container whose visibility follows the result: gone when loading fails, visible
 * once an ad arrives.
 */
package a;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdBannerLoader
{
    public static void loadBanner(final Context context, final LinearLayout container, String adUnitId) {
        AdView adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.loadAd(new AdRequest.Builder().build());

        adView.setAdListener(new AdListener()
        {
            public void onAdClosed() {  }

            // Hiding the container rather than the ad view also collapses any space the layout
            // kept for it.
            public void onAdFailedToLoad(int errorCode) { container.setVisibility(View.GONE); }

            public void onAdLeftApplication() {    }

            public void onAdLoaded() { container.setVisibility(View.VISIBLE); }

            public void onAdOpened() {   }
        });

        container.addView(adView);
    }

}
