package com.drabeno.testdemovideodownloader.fragments;

/**
 * The Facebook screen's browser and video capture, on Twitter's mobile pages.
 */
public class TwitterDownloadFragment extends FacebookDownloadFragment {

    @Override
    String startPage() {
        return "https://mobile.twitter.com/";
    }
}
