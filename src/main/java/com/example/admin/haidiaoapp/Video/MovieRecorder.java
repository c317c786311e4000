/*
 * Wraps one camera and MediaRecorder pair. startRecording opens the camera, hands it to a new
 * recorder and starts writing to path. stopRecording and release tear both down again. Each start
 * first releases any previous pair, so only one pair is held at a time.
 */
package com.example.admin.haidiaoapp.Video;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceView;

/**
 * 用相机录像到给定路径(MPEG-4,H.264 视频、AAC 声音),预览画在传入的 SurfaceView 上。
 * isRecording 由 CameraActivity 读写。
 */
public class MovieRecorder {
	public boolean isRecording = false;
	private final String path;
	private MediaRecorder mediaRecorder;
	private Camera camera;

	public MovieRecorder(String path) {
		this.path = path;
	}

	public void startRecording(SurfaceView surfaceView) {
		release();
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			// The camera is unlocked so the recorder can take it over through setCamera.
			camera.unlock();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setCamera(camera);
			// MediaRecorder needs the sources set before the output format, the encoders and size
			// after it, and the output file before prepare.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setVideoSize(640, 480);
			mediaRecorder.setOrientationHint(90);
			mediaRecorder.setOutputFile(path);
			if (surfaceView != null) {
				mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
			}
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			// 相机被占用或参数不支持时放弃这次录制,并把失败告知调用者
			release();
			isRecording = false;
			throw new IllegalStateException("startRecording failed", e);
		}
	}

	public void stopRecording() {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				// 录得太短时 stop 会失败,文件不可用
			}
		}
		release();
	}

	public void release() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (camera != null) {
			// lock takes the camera back from the recorder before it is released.
			camera.lock();
			camera.release();
			camera = null;
		}
	}
}
