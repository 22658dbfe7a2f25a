/*
 * Main screen: a bottom navigation bar swaps fragments through allinone.replaceFragment, and the
 * Back key keeps the bar's selected item in step with the fragment back stack. onCreate sets up
 * OneSignal, banner and interstitial ads, first-run preferences, an optional notification and a
 * storage permission check. Static fields (sharedPref, mInterstitialAd, active, the download id
 * lists, the native ads) are shared state readable from other classes. A URL left in
 * SharedFileActivity.url is taken in onCreate and onResume, cleared, and routed to a download
 * fragment.
 */
package com.drabeno.testdemovideodownloader.activities;

import a.AdBannerLoader;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.drabeno.testdemovideodownloader.DialogRenameFragment;
import com.drabeno.testdemovideodownloader.MyDialogFragment;
import com.drabeno.testdemovideodownloader.R;
import com.drabeno.testdemovideodownloader.fragments.FacebookDownloadFragment;
import com.drabeno.testdemovideodownloader.fragments.FilesFragment;
import com.drabeno.testdemovideodownloader.fragments.HomeFragment;
import com.drabeno.testdemovideodownloader.fragments.InstagramDownloadFragment;
import com.drabeno.testdemovideodownloader.fragments.MoreFragment;
import com.drabeno.testdemovideodownloader.fragments.QueueFragment;
import com.drabeno.testdemovideodownloader.fragments.TwitterDownloadFragment;
import com.drabeno.testdemovideodownloader.fragments.WhatsaAppDownloadFragment;
import com.onesignal.OneSignal;

import java.io.File;
import java.util.ArrayList;

import utils.Permission;
import utils.allinone;

public class MainActivity extends AppCompatActivity implements DialogRenameFragment.OnCompleteListener {

    final int CODE_REQUEST_PERMISSION_STORAGE = 123;
    private final String TAG = "NOMI";
    BottomNavigationView navigation;
    /**
     * Static counters shared at class level. They are not read or written anywhere in this class.
     */
    public static int counter = 5;
    public static int adsInterDisplay = 5;
    public static SharedPreferences sharedPref;
    /**
     * True between onStart and onStop, so other code can tell whether this screen is visible.
     */
    public static boolean active = false;
    private ProgressDialog progress;
    com.facebook.ads.InterstitialAd interstitialAdFB;
    public static NativeAd nativeAd;

    public static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static lists held for the whole process, so they outlive this activity instance.
     */
    public static ArrayList<Long> downloadid = new ArrayList<>();
    public static ArrayList<String> downloadidUrls = new ArrayList<>();
    public static InterstitialAd mInterstitialAd;
    String[] dashbaordTitles;
    Permission mPermission;
    /**
     * Holds the last native ad delivered by loadExitNative, and is reset to null when a load
     * fails.
     */
    public static UnifiedNativeAd unifiedNativeAd = null;


    /**
     * Builds an AdMob loader for unified native ads. A successful load stores the ad in the static
     * unifiedNativeAd, and a failure clears it. Callers must check for null before use.
     */
    private void loadExitNative() {
        AdLoader.Builder builder = new AdLoader.Builder(MainActivity.this, getString(R.string.admob_exit_native_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd loadedAd) {
                // OnUnifiedNativeAdLoadedListener implementation.
                unifiedNativeAd = loadedAd;

            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                unifiedNativeAd = null;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * While true, the next selection of the home tab does not create a new HomeFragment, and
     * clears the flag. This lets onBackPressed highlight the home tab over a restored download
     * fragment without replacing it.
     */
    private boolean fb_twit_insta_whats = false;

    /**
     * Starts a storage permission check with request code 123. The runnable handed to Permission
     * has an empty body, so nothing in this class runs after the grant.
     */
    private void loadMediaAsync() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
            }
        };
        mPermission = new Permission(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, runnable, CODE_REQUEST_PERMISSION_STORAGE);

        mPermission.check(MainActivity.this);
    }

    /**
     * Uses the static mInterstitialAd, which onCreate creates only when the ads resource equals
     * "1". Calling this before that point, or with ads off, throws NullPointerException.
     */
    public static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * The home tab yields a fragment only when fb_twit_insta_whats is false. The more tab opens
     * MoreFragment as a dialog and replaces nothing. In both cases fragment stays null and no
     * replacement happens, but the item is still selected because true is returned.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Fragment fragment = null;
            switch (item.getItemId()) {
                case R.id.home:
                    if (!fb_twit_insta_whats) {
                        fragment = new HomeFragment();
                    }
                    fb_twit_insta_whats = false;
                    break;
                case R.id.queue:
                    fragment = new QueueFragment();
                    break;
                case R.id.myvideo:
                    fragment = new FilesFragment();
                    break;
                case R.id.moreapp:
                    MoreFragment moreFragment = new MoreFragment();
                    moreFragment.show(getSupportFragmentManager(), moreFragment.getTag());
                    break;


            }
            if (fragment != null)
                allinone.replaceFragment(MainActivity.this, fragment);
            return true;
        }
    };

    /**
     * Looks up the top back-stack entry's name as a fragment tag. The result is non-null only if
     * the fragment was added with a tag equal to its back-stack name. It returns null when the
     * stack is empty or no fragment has that tag.
     */
    public Fragment getTopFragment() {

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return null;
        }

        String fragmentTag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();

        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);

        return currentFragment;

    }

    /**
     * Loads an interstitial through the Facebook SDK and shows it as soon as it arrives. Both the
     * loaded and error callbacks dismiss progress when it is non-null.
     */
    public void mInterstitialAdFB() {
        Log.e("abc", "======================================");
        interstitialAdFB = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_intersitial_launch));
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (progress != null) {
                    progress.dismiss();
                }
                // Ad error callback
                Log.e("abc", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (progress != null) {
                    progress.dismiss();
                }
                // Interstitial ad is loaded and ready to be displayed
                Log.e("abc", "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                interstitialAdFB.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.e("abc", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.e("abc", "Interstitial ad impression logged!");
            }
        };
        interstitialAdFB.setAdListener(interstitialAdListener);

        interstitialAdFB.loadAd();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        // With more than one entry, one transaction is popped at once so that getTopFragment sees
        // the new top. The bar is then set to match it. setSelectedItemId runs the navigation
        // listener, so the flag is set before the call for the four download fragments. Those stay
        // in place, and the home tab is only highlighted.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStackImmediate();
            Fragment currentFragment = getTopFragment();
            if (currentFragment instanceof FacebookDownloadFragment) {
                fb_twit_insta_whats = true;
                navigation.setSelectedItemId(R.id.home);
            } else if (currentFragment instanceof TwitterDownloadFragment) {
                fb_twit_insta_whats = true;
                navigation.setSelectedItemId(R.id.home);
            } else if (currentFragment instanceof InstagramDownloadFragment) {
                fb_twit_insta_whats = true;
                navigation.setSelectedItemId(R.id.home);
            } else if (currentFragment instanceof WhatsaAppDownloadFragment) {
                fb_twit_insta_whats = true;
                navigation.setSelectedItemId(R.id.home);
            } else if (currentFragment instanceof HomeFragment) {
                navigation.setSelectedItemId(R.id.home);
                fb_twit_insta_whats = false;
            } else if (currentFragment instanceof FilesFragment)
                navigation.setSelectedItemId(R.id.myvideo);
            else if (currentFragment instanceof QueueFragment)
                navigation.setSelectedItemId(R.id.queue);

        } else {

            // At one or no back-stack entries, Back does not leave directly. Any earlier
            // MyDialogFragment found by its class-name tag is removed, and the exit dialog is
            // shown.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag(MyDialogFragment.class.getSimpleName());
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            // Create and show the exit dialog.
            MyDialogFragment exitDialog = new MyDialogFragment();
            exitDialog.show(getSupportFragmentManager(), exitDialog.getTag());


        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        LinearLayout adContainer = findViewById(R.id.unitads);

        // OneSignal is started first, and shows notifications that arrive while the app is open as
        // system notifications.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();


        //---------- FB BANNER
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getResources().getString(R.string.fb_banner_home), AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainerFB = findViewById(R.id.fbBanner);
        // Add the ad view to your activity layout
        adContainerFB.addView(adView);
        // Request an ad
        adView.loadAd();


        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            try {
                AdBannerLoader.loadBanner(MainActivity.this, adContainer, getString(R.string.admob_test_bannner_id));
            } catch (Exception e) {
            }
        }


        // API 23 and later use the theme-aware getColor overload, and 21 to 22 use the older one.
        // Below 21 the status bar colour is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }


        // The static sharedPref is assigned here, so code that reads it sees null until this
        // activity has been created once.
        sharedPref = MainActivity.this.getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

        // initialize some preference settings
        if (sharedPref.getBoolean("isFistTime", true)) {
            String folderName = MainActivity.this.getResources().getString(R.string.foldername);
            SharedPreferences.Editor ed = sharedPref.edit();
            // A missing "isFistTime" key counts as a first launch. Only on API 23 and later is a
            // folder named by the foldername resource created under external storage, and its path
            // saved under pref_dir. Earlier versions store no directory here.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                try {
                    String localDirectory = Environment.getExternalStorageDirectory() + File.separator + folderName;
                    if (!(new File(localDirectory).exists()))
                        new File(localDirectory).mkdir();


                    ed.putString(MainActivity.this.getResources().getString(R.string.pref_dir), localDirectory);

                } catch (Exception e) {
                    e.getMessage();
                }
            }

            // Clears the first-launch flag, turns the general notification off and the downloader
            // notification on. apply writes to disk later but updates the in-memory values at
            // once.
            ed.putBoolean("isFistTime", false);
            ed.putBoolean(getResources().getString(R.string.pref_notification), false);
            ed.putBoolean(getResources().getString(R.string.pref_notificationdownloader), true);
            ed.apply();
        }
        navigation = findViewById(R.id.navigationView);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Selecting home runs the listener. The flag starts false, so the first HomeFragment is
        // placed here.
        navigation.setSelectedItemId(R.id.home);

        dashbaordTitles = getResources().getStringArray(R.array.dashboardArray);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The interstitial is created only with ads on. Its close callback requests a fresh ad, so
        // a loaded ad is ready for the next show.
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_test_interstial_id));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    MainActivity.requestNewInterstitial();
                }
            });
            MainActivity.requestNewInterstitial();
        }

        // The default is true only when the key is absent. On a first launch the block above has
        // just stored false, so no notification is posted until the preference is turned on.
        if (sharedPref.getBoolean(getResources().getString(R.string.pref_notification), true)) {
            try {
                allinone.notifications(getResources().getString(R.string.app_name), getResources().getString(R.string.click_to_start_download), R.mipmap.ic_launcher, MainActivity.this
                        , MainActivity.class);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }


        try {
            // The static value is cleared before routing, so the onResume that follows onCreate
            // does not open the same URL again. A null value throws on isEmpty and is swallowed.
            if (!SharedFileActivity.url.isEmpty()) {
                String url = SharedFileActivity.url;
                SharedFileActivity.url = "";
                sharedURLTransfer(url);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }


        loadMediaAsync();


    }


    /**
     * Permission checks ask through this activity, so the answer is handed on to the fragments,
     * where the download dialog waits for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Picks up a URL that SharedFileActivity stored while this activity was already
            // running, under the same clear-then-route rule as in onCreate.
            if (!SharedFileActivity.url.isEmpty()) {
                String url = SharedFileActivity.url;
                SharedFileActivity.url = "";
                sharedURLTransfer(url);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * DialogRenameFragment's completion callback, handed on to the My files screen so that it
     * reloads.
     */
    @Override
    public void renameFromDialog() {
        Fragment files = getSupportFragmentManager().findFragmentByTag(FilesFragment.class.getSimpleName());
        if (files instanceof FilesFragment) {
            ((FilesFragment) files).renameFromDialog();
        }
    }


    void sharedURLTransfer(String url) {
        Fragment f = null;
        if (url.contains("twitter.com")) {
            f = new FacebookDownloadFragment();
            Bundle b = new Bundle();
            b.putString("sharedurl", url);
            f.setArguments(b);
        } else if (url.contains("instagram.com")) {
            f = new InstagramDownloadFragment();
            Bundle b = new Bundle();
            b.putString("sharedurl", url);
            f.setArguments(b);
        } else {
            return;
        }


        allinone.replaceFragment(MainActivity.this, f);
    }
}
