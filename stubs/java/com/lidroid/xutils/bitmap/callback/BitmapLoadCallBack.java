// Small working replacement of xUtils 2 (com.lidroid.xutils), written from the app's callers: the callback of a
// picture load; with it the caller puts the bitmap into the view itself.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {
    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

    public abstract void onLoadFailed(T container, String uri, Drawable drawable);

    /** 下载进度 */
    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
    }
}
