/*
 * Works as a loading gate: it shows a non-cancelable "Loading" dialog while an AdMob interstitial
 * loads, and shows the ad as soon as it is ready. When the ad is closed or fails to load, StartJob
 * may forward to MainActivity. Whether it forwards depends on the "nid" and "external_link" extras
 * read in onCreate.
 */
package com.drabeno.testdemovideodownloader.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.drabeno.testdemovideodownloader.R;

public class InterAd extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;

    private ProgressDialog pDialog;
    /**
     * StartJob does nothing while this is true.
     */
    Boolean isCancelled = false;

    /**
     * Forwarding happens only while this stays 0. Any non-zero "nid" extra keeps StartJob from
     * opening MainActivity.
     */
    long nid = 0;
    String url = "";

    private void Loading() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...Please Wait");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    public void StartJob() {
        if (!isCancelled) {
            if (nid == 0) {
                Intent i;

                // An empty url or the literal "no_url" opens MainActivity with no extra. Any other
                // value is passed on as the "url" extra.
                if (!url.equals("") && !url.equals("no_url")) {
                    i = new Intent(getApplicationContext(), MainActivity.class);
                    i.putExtra("url", url);
                } else {
                    i = new Intent(getApplicationContext(), MainActivity.class);
                }

                startActivity(i);
                finish();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_ad);
        /// Ads here

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_test_interstial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        Loading();

        // Both values are read only when "nid" is present. Otherwise nid stays 0 and url stays "",
        // which leads to a plain MainActivity launch.
        if (getIntent().hasExtra("nid")) {
            nid = getIntent().getLongExtra("nid", 0);
            url = getIntent().getStringExtra("external_link");
        }

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                StartJob();
                // StartJob finishes only in the nid == 0 path. This second finish also closes the
                // screen when forwarding was skipped.
                InterAd.this.finish();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                StartJob();
                // As after a close, the screen also closes when forwarding was skipped.
                InterAd.this.finish();
            }

            @Override
            public void onAdLoaded() {
                // The ad is shown the moment it loads, over the loading dialog.
                mInterstitialAd.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        pDialog.dismiss();
        super.onDestroy();
    }
}
