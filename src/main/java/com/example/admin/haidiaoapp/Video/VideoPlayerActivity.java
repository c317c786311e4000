/*
 * Plays the video at the "url" intent extra in a surface view through Player, which also drives
 * the seek bar. Playback starts 1200 ms after onCreate through a handler. showPending records
 * whether that delayed start has run, so onStop cancels it and onRestart reposts it only if it
 * never ran. Tapping the surface toggles between pause and play. The three buttons are wired but
 * hidden.
 */
package com.example.admin.haidiaoapp.Video;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.example.admin.haidiaoapp.R;

public class VideoPlayerActivity extends Activity {
	private SeekBar skbProgress;
	private SurfaceView surfaceView;
	private Button btnPlayUrl;
	private Button btnPause;
	private Button btnStop;
	private Player player;
	Handler delayedShowHandler;
	/**
	 * Stays true until showRunnable actually runs, so a stop before the delay elapses does not
	 * lose the first start.
	 */
	private boolean showPending;
	private final Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			showPending = false;
			show();
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);		
		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView1);
		surfaceView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(player.getPlayState()==true)
					player.pause();
				else player.play();
			}});
		btnPlayUrl = (Button) this.findViewById(R.id.btnPlayUrl);
		btnPlayUrl.setOnClickListener(new ClickEvent());
		btnPlayUrl.setVisibility(View.GONE);
		btnPause = (Button) this.findViewById(R.id.btnPause);
		btnPause.setOnClickListener(new ClickEvent());
		btnPause.setVisibility(View.GONE);
		btnStop = (Button) this.findViewById(R.id.btnStop);
		btnStop.setOnClickListener(new ClickEvent());
		btnStop.setVisibility(View.GONE);
		skbProgress = (SeekBar) this.findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());

		player = new Player(surfaceView, skbProgress, this);
		delayedShowHandler = new Handler();
		showPending = true;
		delayedShowHandler.postDelayed(showRunnable, 1200);
	}

	private void show(){
		
		String url = this.getIntent().getStringExtra("url");
		player.playUrl(url);
	}

	@Override
	protected void onStop() {
		
		super.onStop();
		// Cancels a pending delayed start so playback does not begin while the activity is
		// stopped.
		delayedShowHandler.removeCallbacks(showRunnable);
		player.stop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (showPending)
			delayedShowHandler.postDelayed(showRunnable, 1200);
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// Converts bar units to milliseconds. For example, progress 50 of max 100 on a 200000
			// ms video gives 100000 ms.
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) { }
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			// The seek happens only when the drag is released, so moving the thumb does not issue
			// a seek on every change.
			player.mediaPlayer.seekTo(progress);
		}
	}
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (arg0 == btnPause) {
				player.pause();
			} else if (arg0 == btnPlayUrl) {
				String url = VideoPlayerActivity.this.getIntent()
						.getStringExtra("url");
				player.playUrl(url);
			} else if (arg0 == btnStop) {
				player.stop();
			}
		}
	}
}
