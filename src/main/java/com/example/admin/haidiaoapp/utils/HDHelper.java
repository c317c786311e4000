/*
 * A lazily created singleton, used across the app, that reads the logged-in user's id and token
 * from preferences and builds requests carrying them. It also stops list refresh or load-more
 * after a request, decodes images at reduced size, fetches credit, and cleans or measures the
 * cache directories. Cache cleaning runs on a new thread and reports back through a main-thread
 * handler. Third-party login data is held only in memory, between setPlatformDb and getPlatformDb.
 */
package com.example.admin.haidiaoapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.example.admin.haidiaoapp.Dao.userScoreEntity;
import com.example.admin.haidiaoapp.HDApplication;
import com.example.admin.haidiaoapp.View.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.sharesdk.framework.PlatformDb;

/**
 * 全局帮助类(单例)：当前用户、请求参数、列表刷新、图片、缓存
 */
public class HDHelper {
    private static HDHelper hdHelper;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is read on the main thread when the clean result arrives, so whichever listener is set
     * at that moment receives it.
     */
    private CleanListener cleanListener;
    /**
     * 第三方登录的用户信息，带到绑定界面
     */
    private PlatformDb platformDb;

    public static HDHelper getHdHelper() {
        if (hdHelper == null) {
            hdHelper = new HDHelper();
        }
        return hdHelper;
    }

    private HDHelper() {
    }

    private Context getContext() {
        // Uses the application object rather than an activity, so the singleton holds no activity
        // reference.
        return HDApplication.getInstance();
    }

    public int getCurrentUserId() {
        return PreferencesUtils.getInt(getContext(), "id");
    }

    public boolean isLogin() {
        String token = PreferencesUtils.getString(getContext(), "token");
        // Being logged in means having a stored, non-empty token; the user id is not checked.
        return token != null && !token.equals("");
    }

    /**
     * 带user_id和token的请求参数
     */
    public RequestParams getBaseRequestParams() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", String.valueOf(getCurrentUserId()));
        params.addQueryStringParameter("token", PreferencesUtils.getString(getContext(), "token"));
        return params;
    }

    /**
     * 取偏好设置里的整数，没有时返回-1
     */
    public int getIntValue(String key) {
        return PreferencesUtils.getInt(getContext(), key);
    }

    /**
     * 请求返回后停止列表：第1页是下拉刷新(并记下刷新时间)，之后的页是加载更多
     */
    public void stopXListView(XListView listView, int page) {
        // A page of 1 or lower means pull-to-refresh, and only then is the refresh time updated,
        // as month-day hour:minute.
        if (page <= 1) {
            listView.stopRefresh();
            listView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
        } else {
            listView.stopLoadMore();
        }
    }

    /**
     * 请求失败后停止列表，刷新时间不变；返回下次该请求的页：加载更多失败时退回一页，下次再请求失败的那页
     */
    public int stopXListViewForFaild(XListView listView, int page) {
        if (page <= 1) {
            listView.stopRefresh();
        } else {
            listView.stopLoadMore();
        }
        // For example, a failed load-more of page 3 returns 2, and a failed refresh of page 1
        // returns 1.
        return page > 1 ? page - 1 : page;
    }

    /**
     * 按控件(没有时按屏幕)的大小缩小读取图片，防止内存溢出；文件不存在时返回null
     */
    public Bitmap protectM(ImageView imageView, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int want = imageView != null && imageView.getWidth() > 0 ? imageView.getWidth()
                : getContext().getResources().getDisplayMetrics().widthPixels;
        options.inSampleSize = 1;
        // Doubles the sample size while the decoded width would still reach want. For outWidth
        // 4000 and want 1080 it stops at 2, so the image decodes 2000 px wide. The want > 0 check
        // prevents endless doubling when the width is 0. A failed bounds read leaves outWidth at
        // -1, so the loop never starts.
        while (want > 0 && options.outWidth / (options.inSampleSize * 2) >= want) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * 网络图片加载完成后显示
     */
    public void handleImage(ImageView imageView, Bitmap bitmap) {
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 下载个人主页背景图，存到本地
     */
    public void downAndSaveHomeBgUrl(String url) {
        FileUtil.createFile();
        new HttpUtils().download(url, FileUtil.getHomeBgPath(), new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                L.e("主页背景已保存");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                L.e("主页背景下载失败:" + s);
            }
        });
    }

    /**
     * 相册格子的高度：测量不到时取80dp
     */
    public int getSuitableDimen(int measuredHeight) {
        if (measuredHeight > 0) {
            return measuredHeight;
        }
        // Converts 80dp to pixels and rounds, so a density of 3.0 gives 240.
        return (int) (80 * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 去掉回复内容前的"回复 某人: "
     */
    public String getMainText(String content) {
        if (content != null && content.startsWith("回复 ") && content.contains(": ")) {
            // Cuts after the first ": ", so "回复 A: hi" becomes "hi". Any other text, including
            // null, is returned unchanged.
            return content.substring(content.indexOf(": ") + 2);
        }
        return content;
    }

    /**
     * 从服务器取当前用户的积分
     */
    public void getUserCreditFromNet(final CreditListener listener) {
        NetUtils.getData(new NetUtils.resultCallBack() {
            @Override
            public void succuss(Object object) {
                userScoreEntity entity = (userScoreEntity) object;
                // The listener is called only for code 1 with info present. A failure or any other
                // code leaves it uncalled.
                if (entity.getCode() == 1 && entity.getInfo() != null) {
                    listener.creditReturn(entity.getInfo().getCredit());
                }
            }

            @Override
            public void faild(int errorCode) {
            }
        }, NetUtils.getCredit(getCurrentUserId(), PreferencesUtils.getString(getContext(), "token"), "1"),
                new userScoreEntity());
    }

    public void setCleanListener(CleanListener cleanListener) {
        this.cleanListener = cleanListener;
    }

    /**
     * 在后台清理图片缓存和缓存目录，结果在主线程回调
     */
    public void cleanCache() {
        if (ImageLoader.getInstance().isInited()) {
            // The memory cache is cleared only once the loader has been initialised, but the disk
            // deletion runs either way.
            ImageLoader.getInstance().clearMemoryCache();
        }
        new Thread() {
            @Override
            public void run() {
                // The non-short-circuit & makes sure both directories are cleaned even when the
                // first one fails. The result is true only if every deletion succeeded.
                final boolean result = delete(getContext().getCacheDir()) & delete(getContext().getExternalCacheDir());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cleanListener != null) {
                            cleanListener.cleanResult(result);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 删除目录下的所有文件(目录本身保留)
     */
    private boolean delete(File dir) {
        boolean ok = true;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Subdirectories are emptied before their own delete, because File.delete
                    // fails on a non-empty directory. A null directory, such as a missing external
                    // cache, counts as success.
                    ok &= delete(f);
                }
                ok &= f.delete();
            }
        }
        return ok;
    }

    /**
     * cleanCache 会删掉的文件一共多少字节
     */
    public long getCacheSize() {
        return size(getContext().getCacheDir()) + size(getContext().getExternalCacheDir());
    }

    private long size(File dir) {
        long total = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Sums file lengths recursively; directory entries themselves add nothing to the
                // total.
                total += f.isDirectory() ? size(f) : f.length();
            }
        }
        return total;
    }

    public void setPlatformDb(PlatformDb platformDb) {
        this.platformDb = platformDb;
    }

    public PlatformDb getPlatformDb() {
        return platformDb;
    }

    public interface CreditListener {
        void creditReturn(String credit);
    }

    public interface CleanListener {
        void cleanResult(boolean result);
    }
}
