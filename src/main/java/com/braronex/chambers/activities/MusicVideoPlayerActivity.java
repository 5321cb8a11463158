/*
 * Plays one video from a URL passed in by the caller, with a media controller anchored to the
 * video view.
 */
package com.braronex.chambers.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.braronex.chambers.R;

/**
 * Plays the video at extra "video_url" with the standard media controls.
 */
public class MusicVideoPlayerActivity extends Activity {
    VideoView video_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicvideoplayer);
        video_view = (VideoView) findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(video_view);
        video_view.setMediaController(mediaController);
        // start is called right away, so playback begins once the video is prepared, without
        // waiting for a tap.
        video_view.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
        video_view.start();
    }
}
