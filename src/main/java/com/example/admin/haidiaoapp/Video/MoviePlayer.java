/*
 * Owns one MediaPlayer created with the object; release frees it, and later calls do nothing.
 */
package com.example.admin.haidiaoapp.Video;

import android.media.MediaPlayer;

/**
 * 录像页的播放器,页面关闭时释放。
 */
public class MoviePlayer {
	private MediaPlayer mediaPlayer = new MediaPlayer();

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
