/*
 * Shows a video's thumbnail frame in an ImageView by trying an in-memory LruCache, then a PNG file
 * in a cache directory, then extraction in the background. On a full miss, showThumbnail tags the
 * view with the url, paints a gray placeholder and hands a ThumbNailRunnable to a cached thread
 * pool. The runnable grabs a frame with MediaMetadataRetriever, writes it to disk, caches it in
 * memory and posts a ThreadObject to MyHandler. The handler applies the bitmap only if the view's
 * tag still equals that url, so a view reused for another url keeps its newer image.
 */
package com.example.admin.haidiaoapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.widget.ImageView;

import com.example.admin.haidiaoapp.HDApplication;
import com.example.admin.haidiaoapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频缩略图的处理工具
 */
public class ThumbnailUtil {
    static String Tag = "ThumbnailUtil";

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates this ThumbnailUtil; that thread must have a Looper, and view updates happen there.
     */
    private MyHandler handler = new MyHandler();
    ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    /**
     * The budget is one fifth of the VM's maximum heap in bytes, and sizeOf counts pixel bytes, so
     * a 320x240 ARGB_8888 frame weighs 1280 * 240 = 307200.
     */
    LruCache<String, Bitmap> bitmapLruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 5)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };
    private ThumbNailRunnable thumbNailRunnable;

    public void showThumbnail(final ImageView imageView, final String url) {
        Bitmap cBitmap = bitmapLruCache.get(url);
        if (cBitmap != null) {
            imageView.setImageBitmap(bitmapLruCache.get(url));
            L.e(Tag, "url in the cache");
        } else {
            /**
             *从SD卡上查找，如果有就加载显示，放入缓存，没有就去执行线程
             */
            Bitmap sBitmap = getBitmapFromLocal(url);
            // A disk hit is copied into memory so the next call for this url skips decoding.
            if (sBitmap != null) {
                imageView.setImageBitmap(sBitmap);
                bitmapLruCache.put(url, sBitmap);
                L.e(Tag, "url in the SDcard");
            } else {
                // The placeholder hides whatever the view showed before, and the tag is what the
                // worker reads and the handler later checks.
                imageView.setImageResource(R.color.gray);
                L.e(Tag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>" + imageView.toString());
                imageView.setTag(url);
                thumbNailRunnable = new ThumbNailRunnable(imageView);
                cachedThreadPool.execute(thumbNailRunnable);
            }
        }
    }


    class ThreadObject {
        String url;
        Bitmap bitmap;
        ImageView imageView;
    }

    /**
     * Uses a folder on external storage when it is mounted, else the app's internal cache dir;
     * save and lookup both call this, so a file written under one mount state is not found under
     * the other.
     */
    private String getThumbCacheDir() {
        String cachePath;
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            cachePath = Environment.getExternalStorageDirectory().getPath() +"/haidiao/pic";
        } else {
            cachePath = HDApplication.getInstance().getApplicationContext().getCacheDir().getPath();
        }

        return cachePath;
    }

    class ThumbNailRunnable implements Runnable {
        private ImageView imageView;

        public ThumbNailRunnable(ImageView im) {
            imageView = im;
        }

        @Override
        public void run() {
            L.e(Tag,"thear is run");
            Bitmap bitmap=null;
            // The url is read from the tag when the task starts, not when it was submitted, so a
            // view re-tagged in between is loaded for its newer url.
            String url = (String) imageView.getTag();
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                if (Build.VERSION.SDK_INT >= 14) {
                    mmr.setDataSource(url, new HashMap<String, String>());
                }
                else{
                    mmr.setDataSource(url);
                }
                // On any failure bitmap stays null; a message is still posted, and the handler
                // then leaves the placeholder in place.
                bitmap = mmr.getFrameAtTime();
            } catch (Exception ex) {
                L.e(Tag, ex.toString());
            } finally {
                try { mmr.release(); } catch (java.io.IOException e) { L.e(Tag, e.toString()); }
            }
            Message message = Message.obtain();
            ThreadObject threadObject = new ThreadObject();
            if(bitmap!=null){
                saveToFile(bitmap, url);
                bitmapLruCache.put(url, bitmap);
            }
            threadObject.bitmap = bitmap;
            threadObject.url = url;
            threadObject.imageView = imageView;
            message.obj = threadObject;
            handler.sendMessage(message);
        }
    }

    private void saveToFile(Bitmap bitmap,String url){
        File cacheTemp = new File(getThumbCacheDir());
        if (!cacheTemp.exists()) {
            cacheTemp.mkdirs();
        }
        // The file name comes from the url's hash and last segment, so urls that end in the same
        // name get separate files.
        File localCacheFile = new File(cacheTemp.toString() + "/" + getLocalFileNameFromUrl(url));
        try {
            L.e("save url path is" + localCacheFile.toString());
            FileOutputStream out = new FileOutputStream(localCacheFile);
            // PNG is lossless, so the quality argument has no effect; write errors are only
            // printed, and a later call for the url just extracts the frame again.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            L.e(Tag,">>>>>>>>>>>handleMessage");
            ThreadObject threadObject = (ThreadObject) msg.obj;
            // Drops results for views that were handed a different url while the worker ran.
            if (threadObject.imageView.getTag().equals(threadObject.url) && threadObject.bitmap != null) {
                threadObject.imageView.setImageBitmap(threadObject.bitmap);
                L.e(Tag,">>>>>>>>>>>>>>>>>>>>image is settring");
            }
        }
    }






    /**
     * For example ".../v/clip.mp4" gives "<url hash>_clip.png". A name with no dot keeps its
     * extension as it is.
     */
    private String getLocalFileNameFromUrl(String url) {
        String nameWithE = ToOther.getFileName(url);
        int index = nameWithE.lastIndexOf(".");
        if (index != -1) {
            nameWithE = nameWithE.substring(0, index) + ".png";
        }
        // toHexString prints a negative hash in two's complement with no minus sign, so the prefix
        // is at most eight hex digits.
        return Integer.toHexString(url.hashCode()) + "_" + nameWithE;
    }

    private Bitmap getBitmapFromLocal(String url) {
        File localCacheFile = new File(getThumbCacheDir() + "/" + getLocalFileNameFromUrl(url));
        if (localCacheFile.exists()) {
            // decodeFile yields null for an undecodable file, which sends showThumbnail down the
            // extraction path.
            return BitmapFactory.decodeFile(localCacheFile.toString());
        }
        return null;
    }
}
