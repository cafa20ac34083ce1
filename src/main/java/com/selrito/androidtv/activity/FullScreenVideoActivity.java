/*
 * Plays one video from the video_urls extra in a VideoView and hides the progress spinner once the
 * player is prepared.
 */
package com.selrito.androidtv.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.selrito.androidtv.common.CommonActivity;
import com.syvivel.arts.R;

/**
 * Plays the video_urls extra full screen; the spinner shows until it is ready. Back closes it.
 */
public class FullScreenVideoActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_video_layout);
		// Declared final so the prepared listener can hide it.
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
		VideoView videoView = (VideoView) findViewById(R.id.surface);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressBar.setVisibility(View.GONE);
			}
		});
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_urls")));
		// start may be called before preparation ends; VideoView begins playing once the video is
		// prepared.
		videoView.start();
	}
}
