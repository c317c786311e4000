// Plain stand-in for the Baidu map SDK (a renderer that cannot run here): lets the app's code run.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /** 替身无需初始化任何引擎 */
    public static void initialize(Context context) {
    }
}
