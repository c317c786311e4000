/*
 * Holds process-wide static objects shared across screens.
 */
package com.example.admin.haidiaoapp.utils;

import android.media.MediaMetadataRetriever;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.Semaphore;

/**
 * 全局共用的对象
 */
public class constant {
    public static ImageLoader imageLoader;
    public static MediaMetadataRetriever mediaMetadataRetriever;
    /**
     * 天气渲染线程的handler建好后释放
     */
    public static Semaphore handlerEmptySemaphore = new Semaphore(0);
}
