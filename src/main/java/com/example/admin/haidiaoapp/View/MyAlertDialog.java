/*
 * Builds and immediately shows an AlertDialog whose window content is replaced by the
 * dialog_message layout. The window is centred, then shifted down. For type "error" it shows a
 * fixed network-error message and image. setMessage and setImage later change the same text and
 * image views.
 */
package com.example.admin.haidiaoapp.View;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.admin.haidiaoapp.R;

public class MyAlertDialog {
	
	Context context;
	TextView text_message;
	ImageView image;
	AlertDialog alertDialog;
	LinearLayout lay_dialog;
	String type;
	
	public MyAlertDialog(Context context, String type) {
		
		this.context = context;
		this.type = type;
		alertDialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window content is set, so the custom layout replaces the
		// default one.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_message);
		window.setBackgroundDrawableResource(R.color.translucent);
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
  	  	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
  	    wm.getDefaultDisplay().getWidth();
  	    int height = wm.getDefaultDisplay().getHeight();
  	    // With CENTER gravity this moves the dialog down from centre. For example, a
  	    // 1920-pixel-tall display gives 480 - 50 = 430 pixels.
  	    lp.y = height/4-50;
  	    window.setAttributes(lp);
  	    
  	    lay_dialog = (LinearLayout)window.findViewById(R.id.lay_dialog);
  	    text_message = (TextView)window.findViewById(R.id.text_message);
  	    image = (ImageView)window.findViewById(R.id.image);
  	    // A null or other type skips this branch and leaves the layout's defaults.
  	    if("error".equals(type)){
  	    	text_message.setText("网络错误,请求失败!");
  	    	text_message.setTextColor(0xffffffff);
	    	lay_dialog.setBackgroundResource(R.drawable.transparent_bg);
	    	image.setImageResource(R.mipmap.inter_error);
  	    }
	}
	
	
	public void setMessage(String str){
		text_message.setText(str);
	}
	
	public void setImage(int imgId){
		image.setImageResource(imgId);
	}
	
	


}
