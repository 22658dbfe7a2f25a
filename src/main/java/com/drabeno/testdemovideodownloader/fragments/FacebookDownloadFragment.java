package com.drabeno.testdemovideodownloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drabeno.testdemovideodownloader.NewDownloadDialogFragment;
import com.drabeno.testdemovideodownloader.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import b.MediaScriptProvider;

/**
 * In-app browser on the site's mobile pages, or on the "sharedurl" argument. After each page load
 * it injects MediaScriptProvider's script, which reports every video that starts playing to the
 * JavaScript interface named "set"; each report opens the download dialog for its addresses.
 */
public class FacebookDownloadFragment extends Fragment {
    WebView webView;

    public FacebookDownloadFragment() {
        // Required empty public constructor
    }

    /**
     * The page the browser opens when no link was shared.
     */
    String startPage() {
        return "https://m.facebook.com/";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_facebook, container, false);
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new VideoReports(), "set");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.loadUrl(MediaScriptProvider.getVideoScript());
            }
        });
        String sharedUrl = getArguments() != null ? getArguments().getString("sharedurl") : null;
        webView.loadUrl(sharedUrl != null ? sharedUrl : startPage());
        return view;
    }

    /**
     * Opens the download dialog; JavaScript calls arrive on another thread, so it goes through the
     * UI thread.
     */
    void showDownloadDialog(final ArrayList<String> videos) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NewDownloadDialogFragment dialog = new NewDownloadDialogFragment();
                Bundle args = new Bundle();
                args.putStringArrayList("videosList", videos);
                dialog.setArguments(args);
                dialog.show(activity.getSupportFragmentManager(), NewDownloadDialogFragment.class.getSimpleName());
            }
        });
    }

    /**
     * Receives the script's reports: the page's title and address come along but are not needed.
     */
    class VideoReports {
        @JavascriptInterface
        public void onVSI(String url, String title, String pageUrl) {
            ArrayList<String> videos = new ArrayList<>();
            videos.add(url);
            showDownloadDialog(videos);
        }

        @JavascriptInterface
        public void onVSSI(String sourcesJson, String title, String pageUrl) throws JSONException {
            JSONArray sources = new JSONArray(sourcesJson);
            ArrayList<String> videos = new ArrayList<>();
            for (int i = 0; i < sources.length(); i++) {
                videos.add(sources.getString(i));
            }
            if (!videos.isEmpty()) {
                showDownloadDialog(videos);
            }
        }
    }
}
