/*
 * Initializes the Audience Network ads SDK when the process starts and installs multidex support
 * so classes in extra dex files load.
 */
package com.drabeno.testdemovideodownloader;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        AudienceNetworkAds.initialize(this);
        AudienceNetworkAds.isInAdsProcess(this);

        MultiDex.install(this);
    }
}
