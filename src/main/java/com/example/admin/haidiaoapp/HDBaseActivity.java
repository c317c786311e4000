/*
 * Activity that gives a translucent window background, lazily creates a Handler, BitmapUtils and
 * ThumbnailUtil on first request and reuses them afterwards, and manages a single loading dialog
 * held in one field. The show methods create that dialog or retitle it, and dismissLoadingDialog
 * closes it. Login state and keyboard hiding are handed to shared helpers.
 */
package com.example.admin.haidiaoapp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import com.example.admin.haidiaoapp.Fragment.LoadingFragmentDialog;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.L;
import com.example.admin.haidiaoapp.utils.ThumbnailUtil;
import com.lidroid.xutils.BitmapUtils;
import com.zhy.autolayout.AutoLayoutActivity;

public class HDBaseActivity extends AutoLayoutActivity {

    private Handler handler;
    private BitmapUtils bitmapUtils;

    protected LoadingFragmentDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(R.color.translucent);
        super.onCreate(savedInstanceState);

    }

    protected Context getContext() {
        return this;
    }


    protected BitmapUtils getBitmapUtils() {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(getContext());
        }
        return bitmapUtils;
    }


    protected Handler getBaseHandler() {
        if (handler == null) {
            // new Handler() binds to the Looper of the thread that makes the first call, so that
            // call should come from the main thread.
            handler = new Handler();
        }
        return handler;
    }

    private ThumbnailUtil thumbnailUtil;


    protected ThumbnailUtil getThumbnailUtil() {
        if (thumbnailUtil == null) {
            thumbnailUtil = new ThumbnailUtil();
        }
        return thumbnailUtil;
    }

    protected void showLoadingDialog() {
        showTextDialog(R.string.loading);
    }

    protected void showTextDialog(int stringId) {
        showTextDialog(getString(stringId));
    }


    /**
     * A dialog is created whenever none is showing; while it is showing, later calls just replace
     * its text.
     */
    protected void showTextDialog(String content) {
        if (dialog == null || !dialog.isShow()) {
            dialog = LoadingFragmentDialog.newInstance(content, null);
        }
        // A freshly created dialog is never showing, so it is shown here; only a dialog that is
        // already on screen reaches setText.
        if (!dialog.isShow()) {
            dialog.show(getSupportFragmentManager(), null);
        } else {
            dialog.setText(content);
        }

    }

    protected void dismissLoadingDialog() {
        // With no dialog, or one that is not showing, this does nothing, so it can be called
        // before any show or more than once.
        if (dialog != null && dialog.isShow()) {
            dialog.dismiss();
        }
    }

    protected boolean isLogin() {
        return HDHelper.getHdHelper().isLogin();
    }

    protected void hideInputMethod() {
        try {
            // Any exception from the service lookup or the hide call is caught and logged, so
            // callers never see it.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            L.e(e.toString());
        }
    }

}
