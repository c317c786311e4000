/*
 * Keeps the running Application in a static field set in onCreate, so getInstance can return it
 * anywhere, and starts the push service at launch.
 */
package com.example.admin.haidiaoapp;

import android.app.Application;

import com.example.admin.haidiaoapp.utils.L;
import com.igexin.sdk.PushManager;

public class HDApplication extends Application {

    private static HDApplication hdApplication;

    public static HDApplication getInstance() {
        // Before onCreate has run this only logs; null is still returned.
        if (hdApplication == null) {
            L.e("application 竟然 is null");
        }
        return hdApplication;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        hdApplication = this;
        // 个推:启动推送服务,消息由 GeTuiReceiver 收
        PushManager.getInstance().initialize(this);
    }
}
