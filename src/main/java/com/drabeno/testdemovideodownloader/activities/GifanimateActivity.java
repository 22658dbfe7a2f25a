/*
 * Shows an animated GIF on screen, with banner ads, and closes when the toolbar's up arrow is
 * tapped. The image can come from a "gif" string extra holding a file path or URI, or from an
 * ACTION_VIEW intent whose MIME type starts with "image/". Both sources also give the toolbar
 * title, taken from the file name. When both are present, the ACTION_VIEW name becomes the title
 * because it is read second, and the "gif" extra decides the image because it is loaded last.
 */
package com.drabeno.testdemovideodownloader.activities;

import a.AdBannerLoader;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.drabeno.testdemovideodownloader.R;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class GifanimateActivity extends AppCompatActivity {

    GifImageView gifView;
    /**
     * Fallback title, kept when neither source gives a name or when parsing a name throws.
     */
    String title = "playing ...";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gifanimatedxml);

        Log.e("abc", "========WhatappToNextActivity=====");

        LinearLayout adContainer = findViewById(R.id.unitads);

        // The banner is loaded only when the ads string resource is exactly "1".
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            AdBannerLoader.loadBanner(GifanimateActivity.this, adContainer, getString(R.string.admob_test_bannner_id));
        }

        //---------- FB BANNER
        AdView adView = new AdView(this, getResources().getString(R.string.fb_banner_home), AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainerFB = findViewById(R.id.fbBanner);
        // Add the ad view to your activity layout
        adContainerFB.addView(adView);
        // Request an ad
        adView.loadAd();

        try {

            if (getIntent().hasExtra("gif")) {
                // Takes the text after the last slash and cuts at ".gif":
                // "/storage/emulated/0/Videos/cat.gif" gives "cat.gif", then "cat". A name without
                // ".gif" is kept whole. A present but null extra throws here and shows the toast.
                title = getIntent().getStringExtra("gif").substring(getIntent().getStringExtra("gif").lastIndexOf("/") + 1).split("\\.gif")[0];
            }

        } catch (Exception e) {
            Toast.makeText(GifanimateActivity.this, "please try again! .", Toast.LENGTH_LONG).show();
        }

        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();


            // The type is null-checked before startsWith, and getData is read only for image MIME
            // types. A failure while reading the name leaves the earlier title in place but still
            // shows the image.
            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                if (type.startsWith("image/")) {

                    try {
                        title = intent.getData().getPath().substring(intent.getData().getPath().lastIndexOf("/") + 1).split("\\.gif")[0];
                    } catch (Exception e) {
                    }

                    gifView = findViewById(R.id.gif);
                    gifView.setImageURI(intent.getData());
                }
            }

        } catch (Exception e) {
        }

        // The title is applied only after both sources have been tried, so it shows whichever name
        // was parsed last.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setHomeButtonEnabled(true);

        }


        try {

            if (getIntent().hasExtra("gif")) {
                Uri path;
                // On API 24 and later the file is wrapped in a content URI through the
                // FileProvider whose authority is the package name plus ".provider". getUriForFile
                // throws IllegalArgumentException for a file outside the provider's configured
                // paths, which ends in the toast. Older versions use a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    path = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));
                } else {
                    path = Uri.fromFile(new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));
                }
                gifView = findViewById(R.id.gif);
                gifView.setImageURI(path);
            }
        } catch (Exception e) {
            Toast.makeText(GifanimateActivity.this, "please try again! .", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow closes this screen and the method returns true. Every other item is
            // passed to the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
