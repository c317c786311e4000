/*
 * Debug logging wrapper that forwards non-null messages to Log.e only while the static isDebug
 * switch, which starts off, is on.
 */
package com.example.admin.haidiaoapp.utils;

import android.util.Log;

public final class L {
    public static final String TAG = "runtime";
    public static boolean isDebug = false;

    public static void e(String err) {
        if (null != err && isDebug) {
            Log.e(TAG, err);
        }
    }

    public static void e(String tag, String err) {
        if (null != err && isDebug) {
            Log.e(tag, err);
        }
    }
}
