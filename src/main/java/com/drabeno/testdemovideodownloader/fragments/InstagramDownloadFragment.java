/*
 * Fetches a post page and keeps one media address, with a flag that says whether it is a video;
 * the preview and download buttons both act on that address. onCreateView wires Paste, Fetch,
 * preview and Download to onClick and fetches at once when a link was shared. fetch clears the
 * address and hides Download, then fills both from the page's tags. Preview opens the video player
 * or the image viewer, and Download hands the address to allinone.downloader with the app's
 * preferences.
 */
package com.drabeno.testdemovideodownloader.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.drabeno.testdemovideodownloader.R;
import com.drabeno.testdemovideodownloader.activities.ImageviewActivity;
import com.drabeno.testdemovideodownloader.activities.VideoPlayerActivity;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import utils.allinone;

/**
 * Instagram screen: reads the post page of a pasted or shared link and offers its video (og:video)
 * or else its image (og:image) for preview and download.
 */
public class InstagramDownloadFragment extends Fragment implements View.OnClickListener {
    EditText linkText;
    ImageView preview;
    LinearLayout downloadButton;
    SharedPreferences preferences;
    /**
     * Empty means nothing to open or download. fetch clears it first, so a failed fetch never
     * leaves the previous post's media.
     */
    String mediaUrl = "";
    /**
     * True when mediaUrl came from og:video; false sends the preview click to the image viewer.
     */
    boolean isVideo = false;

    public InstagramDownloadFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instagram, container, false);
        // The same preferences file the rest of the app uses; it is passed on to
        // allinone.downloader.
        preferences = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        linkText = view.findViewById(R.id.linkText);
        preview = view.findViewById(R.id.preview);
        downloadButton = view.findViewById(R.id.btnDownload);
        view.findViewById(R.id.btnPaste).setOnClickListener(this);
        view.findViewById(R.id.btnFetch).setOnClickListener(this);
        preview.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        // A shared link fills the field and fetches right away, so the screen opens with the
        // result of that fetch.
        if (getArguments() != null && getArguments().getString("sharedurl") != null) {
            linkText.setText(getArguments().getString("sharedurl"));
            fetch();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPaste:
                linkText.setText(allinone.pasteText(getActivity()));
                break;
            case R.id.btnFetch:
                fetch();
                break;
            case R.id.preview:
                // Before a successful fetch there is nothing to open.
                if (mediaUrl.isEmpty()) {
                    break;
                }
                if (isVideo) {
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra("vid", mediaUrl);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ImageviewActivity.class);
                    intent.putExtra("src", mediaUrl);
                    startActivity(intent);
                }
                break;
            case R.id.btnDownload:
                // The button and the preferences go along with mediaUrl; fetch hides this button
                // whenever mediaUrl is empty.
                allinone.downloader(getActivity(), mediaUrl, downloadButton, preferences);
                break;
        }
    }

    /**
     * Reads the page on the calling thread (httpRequestGet allows that) and takes its media;
     * without a link, a page or media it says so and offers nothing to download.
     */
    private void fetch() {
        // Cleared before any check, so each early return below leaves no media and a hidden
        // Download button.
        mediaUrl = "";
        downloadButton.setVisibility(View.GONE);
        // Spaces around a pasted link are dropped, so a blank field counts as empty.
        String link = linkText.getText().toString().trim();
        if (link.isEmpty()) {
            Toast.makeText(getActivity(), "Please paste an Instagram link first.", Toast.LENGTH_LONG).show();
            return;
        }
        String page;
        try {
            page = allinone.httpRequestGet(link);
        } catch (IOException e) {
            Toast.makeText(getActivity(), "Sorry, we can't read this link. Please try again.", Toast.LENGTH_LONG).show();
            return;
        }
        // The regex group captures each tag's content attribute, and XML entities are turned back
        // into characters; the checks below treat an empty result as a missing tag.
        String image = allinone.xmlCharacterConverter(allinone.getRegexBack(page, "property=\"og:image\" content=\"([^\"]+)\""));
        String video = allinone.xmlCharacterConverter(allinone.getRegexBack(page, "property=\"og:video\" content=\"([^\"]+)\""));
        isVideo = !video.isEmpty();
        // When both tags are present the video is chosen, and the image is still used for the
        // preview.
        mediaUrl = isVideo ? video : image;
        if (mediaUrl.isEmpty()) {
            Toast.makeText(getActivity(), "Sorry, there is no video or image in this link.", Toast.LENGTH_LONG).show();
            return;
        }
        // A video post with og:image previews its still image; with no image, the preview is left
        // as it was.
        if (!image.isEmpty()) {
            Picasso.get().load(image).into(preview);
        }
        downloadButton.setVisibility(View.VISIBLE);
    }
}
