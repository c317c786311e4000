// Plain stand-in for Baidu's auto-update service (cannot be reached here): every check answers
// "no update" (null info) to the callback, later on the main looper.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {
    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckUpdateCallback(null, null);
            }
        });
    }
}
