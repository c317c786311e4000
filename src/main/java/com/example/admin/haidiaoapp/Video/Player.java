/*
 * Plays a MediaPlayer source whose picture goes to the SurfaceView once its surface exists.
 * playUrl resets the player and prepares it asynchronously. onPrepared starts playback and a
 * once-a-second progress loop, and stop ends both. Buffering updates drive the bar's secondary
 * progress.
 */
package com.example.admin.haidiaoapp.Video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.Toast;

/**
 * VideoPlayerActivity 的播放器:在 SurfaceView 上播放网址或本地文件,
 * 每秒把播放位置画到进度条上,缓冲进度画成第二进度。
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {
	public MediaPlayer mediaPlayer = new MediaPlayer();
	private SeekBar skbProgress;
	private Activity activity;
	// prepared:可以直接 start;stopped:stop 过,要重新准备;都不是时正在准备或还没有网址
	private boolean prepared, stopped;
	private Handler handler = new Handler();
	private Runnable progress = new Runnable() {
		@Override
		public void run() {
			// Progress is scaled to the bar's max with integer arithmetic, e.g. max 100 at 30 s of
			// 120 s gives 25. The task reposts itself every second until stop removes it.
			if (prepared && mediaPlayer.getDuration() > 0) {
				skbProgress.setProgress(skbProgress.getMax() * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration());
			}
			handler.postDelayed(this, 1000);
		}
	};

	public Player(SurfaceView surfaceView, SeekBar skbProgress, Activity activity) {
		this.skbProgress = skbProgress;
		this.activity = activity;
		surfaceView.getHolder().addCallback(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
	}

	public boolean getPlayState() {
		return prepared && mediaPlayer.isPlaying();
	}

	public void play() {
		if (prepared) {
			mediaPlayer.start();
		} else if (stopped) {
			stopped = false;
			// After stop, play prepares again, and onPrepared then starts playback.
			mediaPlayer.prepareAsync();
		}
	}

	public void pause() {
		if (getPlayState()) {
			mediaPlayer.pause();
		}
	}

	public void playUrl(String url) {
		try {
			// Both flags are cleared before reset, so play does nothing until the new source is
			// prepared.
			prepared = stopped = false;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Toast.makeText(activity, "视频无法播放", Toast.LENGTH_SHORT).show();
		}
	}

	public void stop() {
		handler.removeCallbacks(progress);
		if (prepared) {
			mediaPlayer.stop();
			prepared = false;
			stopped = true;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.start();
		// Removing before posting keeps a single progress loop even if the player is prepared
		// again.
		handler.removeCallbacks(progress);
		handler.post(progress);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The buffer percentage becomes secondary progress on the same scale, e.g. 40 with max
		// 1000 gives 400.
		skbProgress.setSecondaryProgress(skbProgress.getMax() * percent / 100);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The display is detached when the surface goes away and is reattached in surfaceCreated.
		mediaPlayer.setDisplay(null);
	}
}
