/*
 * Shows one image whose location arrives as the "src" string extra, with banner ads and an up
 * arrow that closes the screen. Picasso loads the image into the ImageView in the background.
 * Without the extra, only a short toast appears and the view stays empty.
 */
package com.drabeno.testdemovideodownloader.activities;

import a.AdBannerLoader;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.drabeno.testdemovideodownloader.R;
import com.squareup.picasso.Picasso;

public class ImageviewActivity extends AppCompatActivity {

    ImageView imageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.imageview);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        //---------- FB BANNER
        AdView adView = new AdView(this, getResources().getString(R.string.fb_banner_home), AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainerFB = findViewById(R.id.fbBanner);
        // Add the ad view to your activity layout
        adContainerFB.addView(adView);
        // Request an ad
        adView.loadAd();

        LinearLayout adContainer = findViewById(R.id.unitads);
        // As in the other screens, the banner is loaded only when the ads string resource equals
        // "1".
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            AdBannerLoader.loadBanner(ImageviewActivity.this, adContainer, getString(R.string.admob_test_bannner_id));
        }
        imageView = findViewById(R.id.imagetoshow);
        try {
            if (getIntent().hasExtra("src")) {
                // Picasso returns at once and fills the view later, so a slow or failed download
                // does not reach the catch block.
                Picasso.get().load(getIntent().getStringExtra("src")).into(imageView);
            } else {
                Toast.makeText(this, "ops. nothing to show here!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Returning true marks the up-arrow tap as handled after finishing. Other items go to
            // the default handling.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
