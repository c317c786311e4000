/*
 * Shows toast text from any thread by posting to the main Looper and reusing a single Toast, so a
 * new message replaces the one on screen instead of queueing.
 */
package com.example.admin.haidiaoapp.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.example.admin.haidiaoapp.HDApplication;

public class ToastUtil {

    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static Object synObj = new Object();

    public static void showMessage(String msg) {
        // A duration of 0 is Toast.LENGTH_SHORT.
        showMessage(msg, 0);
    }

    public static void showMessage(int msg) {
        showMessage(msg, 0);
    }

    public static void showMessage(final CharSequence msg, final int len) {
        // Null or empty text is dropped here; the resource-id overload has no such check.
        if (msg == null || msg.equals("")) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (synObj) {
                    // The shared toast is made from the application context on first use and only
                    // updated afterwards.
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        toast = Toast.makeText(HDApplication.getInstance().getApplicationContext(), msg, len);
                    }
                    toast.show();
                }
            }
        });
    }

    public static void showMessage(final int msg, final int len) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        toast = Toast.makeText(HDApplication.getInstance().getApplicationContext(), msg, len);
                    }
                    toast.show();
                }
            }
        });
    }
}
