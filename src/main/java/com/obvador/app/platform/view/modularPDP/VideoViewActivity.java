/*
 * Modal screen that plays the video URL from its intent in a VideoView with standard media
 * controls. The URI is set first; when the player reports it is prepared, the progress bar is
 * hidden and playback starts.
 */
package com.obvador.app.platform.view.modularPDP;

import com.obvador.app.platform.R;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.obvador.app.platform.view.base.BaseActivity;

public class VideoViewActivity extends BaseActivity {

    private static final String videoURLKey = "videoUrl";
    private VideoView videoView;
    private ProgressBar progressBar;
    private String videoUrl;

    public static Intent createIntent(final Context context, final String videoUrl) {

        final Intent intent = new Intent(context, VideoViewActivity.class);
        intent.putExtra(videoURLKey, videoUrl);

        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        super.modal = true;
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_video_view);
        this.videoUrl = this.getIntent().getStringExtra(videoURLKey);
        // The views must be bound before the controller and the video are set up, since both use
        // videoView.
        this.bindViews();
        this.setupMediaController();
        this.startVideo();
    }

    private void bindViews() {
        this.videoView = (VideoView) this.findViewById(R.id.activity_video_view);
        this.progressBar = (ProgressBar) this.findViewById(R.id.activity_video_progress_bar);
    }

    private void setupMediaController() {
        final MediaController mediaController = new MediaController(this);
        // Anchoring to the video view places the playback controls over it.
        mediaController.setAnchorView(this.videoView);
        this.videoView.setMediaController(mediaController);
    }

    private void startVideo() {
        this.videoView.setVideoURI(Uri.parse(this.videoUrl));

        // Playback starts only from this callback, so the progress bar stays visible until the
        // media is ready.
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {

                VideoViewActivity.this.progressBar.setVisibility(View.GONE);

                VideoViewActivity.this.videoView.start();
            }
        });
    }

}
