/*
 * Plays the video whose address arrives as the "vid" string extra, with media controls.
 */
package com.drabeno.testdemovideodownloader.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.drabeno.testdemovideodownloader.R;

public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        VideoView videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // Anchoring the controller to the video view places its play, pause and seek bar over the
        // video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Callers such as the Instagram screen pass the page's video address here as a string.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("vid")));
        // start may come before the video is prepared; VideoView begins playing once it is ready.
        videoView.start();
    }
}
