package com.example.admin.haidiaoapp;

import android.app.Application;

import com.example.admin.haidiaoapp.utils.L;

public class HDApplication extends Application {

    private static HDApplication hdApplication;

    /**
     * Returns null if called before onCreate has run; the null is logged, not thrown.
     */
    public static HDApplication getInstance() {
        if (hdApplication == null) {
            L.e("application 竟然 is null");
        }
        return hdApplication;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        hdApplication = this;
    }
}
