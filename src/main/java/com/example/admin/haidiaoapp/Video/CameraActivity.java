/*
 * Records video into the file path passed as the EXTRA_OUTPUT intent extra, deleting any file
 * already at that path first. A MovieRecorder for that path is created in onCreate and again in
 * surfaceCreated if it is missing, and surfaceDestroyed releases and drops it. The recorder's
 * isRecording flag is the state shared by the button handler and the label refresh. The button
 * starts recording on the surface view, or stops it, returns RESULT_OK and finishes.
 */
package com.example.admin.haidiaoapp.Video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.admin.haidiaoapp.R;

import java.io.File;

public class CameraActivity extends Activity {
	MovieRecorder mRecorder;	
	MoviePlayer mPlayer;
	SurfaceView surfaceView;
	ListView mListView1;
	Button btnRecoder;	
	public static final String EXTRA_OUTPUT = "filePath";	
	String path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.camera_layout);
		// The caller must supply this extra: a null path makes the File constructor throw a
		// NullPointerException.
		path = getIntent().getStringExtra(CameraActivity.EXTRA_OUTPUT);
		File f=new File(path);
		if(f.exists())
			f.delete();
		btnRecoder = (Button) findViewById(R.id.btnRecoder);		
		btnRecoder.setOnClickListener(mRecordingClick);		
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);		
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(surfaceHolderCallback);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		 mPlayer = new MoviePlayer();
		 // The recorder and button must both exist before refreshViewByRecordingState, which reads
		 // mRecorder.isRecording and sets the button text.
		 mRecorder = new MovieRecorder(path);
		 refreshViewByRecordingState();
	}
	@Override
	protected void onDestroy() {
		 if (mRecorder != null)
			  mRecorder.release();
		 if (mPlayer != null)
			  mPlayer.release();
		 super.onDestroy();
	}
	
	SurfaceHolder surfaceHolder;
	SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Dropping the recorder here makes the next surfaceCreated build a fresh one for the
			// same path.
			surfaceView = null;
			surfaceHolder = null;
			if (mRecorder != null)
				mRecorder.release();
			mRecorder = null;
		}		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (surfaceView == null)
				surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
			if (mRecorder == null) {
				mRecorder = new MovieRecorder(path);
				refreshViewByRecordingState();
			}
			// The cast assumes the surface view sits in a RelativeLayout. The preview is forced to
			// a fixed 300 by 100 pixels whatever the layout file says.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
			lp.width = 300;
			lp.height = 100;
			surfaceView.setLayoutParams(lp);
			surfaceHolder = holder;
			Canvas c = surfaceHolder.lockCanvas();
			c.rotate(180);
			surfaceHolder.unlockCanvasAndPost(c);
		}		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			surfaceHolder = holder;
		}
	};
	
	/**
	 * Sets the button label from the recorder's flag, so mRecorder must be non-null when this is
	 * called.
	 */
	protected void refreshViewByRecordingState() {
		 
		if (mRecorder.isRecording == true){
			mRecorder.isRecording = true;
			btnRecoder.setText("录制中，单击停止");
		}
		else {						
			mRecorder.isRecording = false;	
			btnRecoder.setText("准备录制，单击开始");
		}
	
	}
   

	View.OnClickListener mRecordingClick = new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {   
			  // If startRecording throws IllegalStateException, the flag stays false and the label
			  // is left unchanged, so the next tap tries again.
			  if (mRecorder.isRecording == false) {
				  try {
					  mRecorder.startRecording(surfaceView);
				  } catch (IllegalStateException e) {
					  Toast.makeText(CameraActivity.this, "无法录像", Toast.LENGTH_SHORT).show();
					  return;
				  }
				  mRecorder.isRecording = true;
				  btnRecoder.setText("录制中，单击停止");
			  }
			  else {
				  // Stopping ends the activity. The result intent is empty because the caller
				  // already knows the output path it passed in.
				  mRecorder.stopRecording();			
				  mRecorder.isRecording = false;	
				  btnRecoder.setText("录制录音，单击开始");
				  setResult(RESULT_OK, new Intent());
				  finish();
			  }
		  }
	};	
}
