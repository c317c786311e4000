// Small working replacement of xUtils 2 (com.lidroid.xutils), written from the app's callers: logging tagged with the caller's class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static void i(String content) {
        String c = new Throwable().getStackTrace()[1].getClassName();
        Log.i(c.substring(c.lastIndexOf('.') + 1), content);
    }
}
