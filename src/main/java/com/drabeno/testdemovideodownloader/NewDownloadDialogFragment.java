/*
 * Shows a dialog for a list of video URLs passed as 'videosList', deduplicated on creation. Watch
 * opens the player on the first URL. Download asks for write-storage permission through
 * utils.Permission and then queues that URL into the download folder. Each download's id and URL
 * are appended to static lists in MainActivity, and a started download triggers a full-screen ad
 * that shows itself as soon as it loads. The preferences are read in onCreateView, so downloading
 * and folder lookup rely on the view having been created.
 */
package com.drabeno.testdemovideodownloader;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.drabeno.testdemovideodownloader.activities.MainActivity;
import com.drabeno.testdemovideodownloader.activities.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import utils.Permission;
import utils.allinone;
import utils.downloaderFile;
import utils.webtools;

public class NewDownloadDialogFragment extends DialogFragment {

    private SharedPreferences preferences;
    private final int REQUEST_WRITE_STORAGE = 123;
    private int item;
    private ArrayList<String> videos = new ArrayList<String>();
    /**
     * Holds the action awaiting a permission answer; onRequestPermissionsResult acts on whichever
     * Permission the last button press stored here.
     */
    private Permission mPermission;
    InterstitialAd interstitialAdFB;



    /**
     * Hides the keyboard and builds a target path from the download folder, a random name and the
     * extension taken from the URL. It then queues the download, with notifications on unless the
     * preference turns them off.
     */
    void downloader(String downloadurl) {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        int queued = MainActivity.downloadid.size();
        try {
            String downloadpath =
                    mBaseFolderPath() + File.separator + allinone.getRandomName() + webtools.getExtensionFromUrl(downloadurl);
            boolean noti = preferences.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true);
            MainActivity.downloadid.add(downloaderFile.notificationDownloader(getActivity(), downloadurl, downloadpath, noti));
            MainActivity.downloadidUrls.add(downloadurl);
            // Dismissing and the ad happen only while the dialog is still showing, since this can
            // run after a delayed permission callback.
            if (isVisible()) {
                Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
                getDialog().dismiss();
                mInterstitialAdFB();
            }
        } catch (Exception e1) {
            // If a step before the download was queued throws, the same steps run once more, and
            // the ad is loaded whatever the outcome.
            try {
                if (MainActivity.downloadid.size() == queued) {
                    String downloadpath =
                            mBaseFolderPath() + File.separator + allinone.getRandomName() + webtools.getExtensionFromUrl(downloadurl);
                    boolean noti = preferences.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true);
                    MainActivity.downloadid.add(downloaderFile.notificationDownloader(getActivity(), downloadurl, downloadpath, noti));
                    MainActivity.downloadidUrls.add(downloadurl);
                    if (isVisible()) {Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();}
                }
            } catch (Exception e2) {
                if (isVisible()) {
                    Toast.makeText(getActivity(), "Failed. Please try again or try Other link.", Toast.LENGTH_SHORT).show();
                }
            }
            mInterstitialAdFB();
        }
    }



    /**
     * 'DEFAULT' marks an unset preference. A stored folder is used as is. Otherwise the folder
     * name resource is placed under external storage and saved, so later calls take the first
     * branch.
     */
    String mBaseFolderPath() {
        String value = "DEFAULT";
        String path;
        if (!preferences.getString(getResources().getString(R.string.pref_dir), value).equals(value)) {
            path = preferences.getString(getResources().getString(R.string.pref_dir), value);
            if (!new File(path).exists()) {
                new File(path).mkdir();
            }
        } else {
            path = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            if (!new File(path).exists()) {
                new File(path).mkdir();
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getResources().getString(R.string.pref_dir), path);
            editor.apply();

        }
        return path;
    }


    /**
     * Each call makes a new interstitial for the on-download placement; onAdLoaded shows it at
     * once and load errors are only logged.
     */
    public void mInterstitialAdFB() {
        Log.e("abc", "======================================");
        interstitialAdFB = new InterstitialAd(getActivity(), getString(R.string.fb_intersitial_on_download));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                Log.e("abc", "Interstitial ad failed to load: " + adError.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e("abc", "Interstitial ad is loaded and ready to be displayed!");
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
        // The listener is set before loadAd so the load callbacks reach it.
        interstitialAdFB.setAdListener(interstitialAdListener);
        interstitialAdFB.loadAd();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            // Asking for no title bar throws once content has been added, hence the guard; touches
            // outside the dialog do not close it.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            ex.getMessage();
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.newdownloaddialog, container, false);

        // The preference file name comes from a resource and is opened in private mode.
        preferences = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnWatch = view.findViewById(R.id.btnWatch);
        Button btnDownload = view.findViewById(R.id.btnDownload);

        videos = getArguments().getStringArrayList("videosList");
        // Copying through a LinkedHashSet drops duplicate URLs and keeps their order, so the URL
        // that ends up first is the first one given.
        if (videos != null) {
            Set<String> set = new LinkedHashSet<>(videos);
            videos.clear();
            videos.addAll(set);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable runnable = new Runnable() {
                    public void run() {
                        // Both buttons use index 0, so the list must hold at least one URL.
                        downloader(videos.get(0));
                    }
                };
                // The runnable and request code go to Permission, and the grant answer is routed
                // back to this same object through onRequestPermissionsResult.
                mPermission = new Permission(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, REQUEST_WRITE_STORAGE);
                mPermission.check(getActivity());
            }
        });

        btnWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Runnable runnable = new Runnable() {
                    public void run() {
                        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                        intent.putExtra("vid", videos.get(0));
                        getActivity().startActivity(intent);
                        getDialog().dismiss();
                    }
                };
                // Watch closes the dialog when the player opens, so the dialog is still there to
                // take a delayed permission answer, as Download leaves closing to downloader.
                mPermission = new Permission(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, REQUEST_WRITE_STORAGE);
                mPermission.check(getActivity());
            }
        });

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is inspected because a single permission is requested; either
        // outcome is passed to the stored Permission after 500 ms through a handler on the current
        // thread.
        if (requestCode == REQUEST_WRITE_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mPermission.grantedPermission(getActivity());
                    }
                }, 500);
            } else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mPermission.notgrantedPermission(getActivity());
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Done in onStart, once the dialog window exists, to stretch it to full width
                // while the height follows the content.
                dialog.getWindow().setLayout(width, height);
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }




}
