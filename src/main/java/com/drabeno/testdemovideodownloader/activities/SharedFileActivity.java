/*
 * Share target for text: keeps the shared link in url, where MainActivity picks it up in onCreate
 * or onResume and routes it, then brings MainActivity up and closes.
 */
package com.drabeno.testdemovideodownloader.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SharedFileActivity extends AppCompatActivity {
    public static String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            url = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
