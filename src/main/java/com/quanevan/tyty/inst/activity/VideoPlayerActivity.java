/*
 * Plays a video from the URL in the "kVideoUrl" intent extra on a full-layout SurfaceView.
 * onCreate builds and synchronously prepares a MediaPlayer. The surface callback later attaches
 * that player to the surface once the surface exists, and onDestroy releases it.
 */
package com.quanevan.tyty.inst.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;

import java.io.IOException;

public class VideoPlayerActivity extends BaseActivity{
	
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private String videoUrl;
	private MediaPlayer mediaPlayer;
	
	/**
	 * Starts playback when the player reports it is prepared. It is registered in onCreate only
	 * after prepare() has returned.
	 */
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mediaPlayer.start();
		}
	};
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {}
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			int width = surfaceView.getWidth();
			int height = surfaceView.getHeight();
			surfaceHolder.setFixedSize(width, height);
			mediaPlayer.setDisplay(surfaceHolder);
		}
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_surface_layout);
		surfaceView = (SurfaceView) findViewById(R.id.video_surface_view);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(surfaceCallback);
		try {
			mediaPlayer = new MediaPlayer();
			videoUrl = getIntent().getStringExtra("kVideoUrl");
			Uri parse = Uri.parse(videoUrl);
			mediaPlayer.setDataSource(this, parse);
			// prepare() blocks until the source is ready or throws. An IOException leaves the
			// player created but unprepared, and it is only logged.
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(preparedListener);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mediaPlayer is assigned before anything in the try block can throw, so it is normally
		// set here. Releasing it frees the decoder and surface binding.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}
	
}
