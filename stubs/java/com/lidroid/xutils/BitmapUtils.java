// Small working replacement of xUtils 2 (com.lidroid.xutils), written from the app's callers: shows pictures
// (http(s) addresses or local paths) in image views, the loading and caching handed on to universal-image-loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {
    private final BitmapDisplayConfig config = new BitmapDisplayConfig();

    public BitmapUtils(Context context) {
        // 应用没有初始化 ImageLoader 时在这里初始化
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public <T extends ImageView> void display(T container, String uri) {
        display(container, uri, null);
    }

    /** 有回调时图片交给回调（onLoadCompleted），由调用方放进控件 */
    public <T extends ImageView> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        if (uri == null || uri.length() == 0) {
            if (callBack != null) callBack.onLoadFailed(container, uri, null);
            return;
        }
        String u = uri.startsWith("/") ? "file://" + uri : uri;
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
        if (callBack == null) {
            ImageLoader.getInstance().displayImage(u, container, options.build());
            return;
        }
        options.displayer(new BitmapDisplayer() {
            @Override
            public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom from) {
                // The config handed over is always the same empty BitmapDisplayConfig, with none
                // of the size, animation or drawable settings that an xUtils 2 display config
                // carries.
                callBack.onLoadCompleted(container, uri, bitmap, config, from == LoadedFrom.MEMORY_CACHE ? BitmapLoadFrom.MEMORY_CACHE
                        : from == LoadedFrom.DISC_CACHE ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI);
            }
        });
        ImageLoader.getInstance().displayImage(u, new ImageViewAware(container), options.build(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callBack.onLoadFailed(container, uri, null);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                callBack.onLoading(container, uri, config, total, current);
            }
        });
    }
}
