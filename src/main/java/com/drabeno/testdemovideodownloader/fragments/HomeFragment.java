/*
 * Home screen with four tappable containers. Each one replaces the screen with its own download
 * fragment through allinone.replaceFragment and logs a select_content event naming the button.
 * After the swap, each open method shows the interstitial held statically by MainActivity if it
 * has loaded.
 */
package com.drabeno.testdemovideodownloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drabeno.testdemovideodownloader.R;
import com.drabeno.testdemovideodownloader.activities.MainActivity;

import utils.allinone;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Looked up in onCreateView, where this fragment is set as their click listener; onClick tells
     * them apart by view id.
     */
    RelativeLayout fbContainer, instaContainer, twitterContainer, whatsContainer;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        twitterContainer = view.findViewById(R.id.twitterContainer);
        fbContainer = view.findViewById(R.id.fbContainer);
        whatsContainer = view.findViewById(R.id.whatsContainer);
        instaContainer = view.findViewById(R.id.instaContainer);
        twitterContainer.setOnClickListener(this);
        fbContainer.setOnClickListener(this);
        whatsContainer.setOnClickListener(this);
        instaContainer.setOnClickListener(this);
        allinone.hideKeyboard(getActivity());
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }



    @Override
    public void onClick(View v) {
        // Each case opens its screen first and then logs; a view id that matches no case does
        // nothing.
        switch (v.getId()) {
            case R.id.fbContainer:
                {
                    openFacebook();
                    allinone.logEvent("fbContainer", "FacebookButton", "button", "select_content");
                    break;
                }case R.id.instaContainer:
                {
                    openInstagram();
                    allinone.logEvent("instaContainer", "InstagramButton", "button", "select_content");
                    break;
                }
            case R.id.twitterContainer:
                {
                    openTwitter();
                    allinone.logEvent("twitterContainer", "TwitterButton", "button", "select_content");
                    break;
                }
            case R.id.whatsContainer:
                {
                    openWhatsApp();
                    allinone.logEvent("whatsContainer", "WhatsAppButton", "button", "select_content");
                    break;
                }
        }
    }

    // for facebook function
    private void openFacebook() {
        // An IllegalStateException from replaceFragment is printed and does not stop the
        // interstitial check below.
        try {
            allinone.replaceFragment(getContext(), new FacebookDownloadFragment());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // mInterstitialAd is read without a null check, so MainActivity must have set it before
        // any container is tapped.
        if (MainActivity.mInterstitialAd.isLoaded()) {
            MainActivity.mInterstitialAd.show();

        }
    }
    // for instagram function

    private void openInstagram() {
        // Same order as openFacebook: swap the fragment, then show the interstitial if it is
        // loaded.
        try {
            allinone.replaceFragment(getContext(), new InstagramDownloadFragment());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (MainActivity.mInterstitialAd.isLoaded()) {
            MainActivity.mInterstitialAd.show();

        }


    }
    // for Twitter function
    private void openTwitter() {
        // Same swap-then-interstitial order as the other open methods.
        try {
            allinone.replaceFragment(getContext(), new TwitterDownloadFragment());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (MainActivity.mInterstitialAd.isLoaded()) {
            MainActivity.mInterstitialAd.show();

        }

    }
    // for WhatsApp function
    private void openWhatsApp() {
        // Same swap-then-interstitial order as the other open methods.
        try {
            allinone.replaceFragment(getContext(), new WhatsaAppDownloadFragment());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (MainActivity.mInterstitialAd.isLoaded()) {
            MainActivity.mInterstitialAd.show();

        }

    }

}
