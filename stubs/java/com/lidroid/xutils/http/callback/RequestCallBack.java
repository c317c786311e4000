// Small working replacement of xUtils 2 (com.lidroid.xutils), written from the app's callers: the callback of a request, called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    /** 下载进度 */
    public void onLoading(long total, long current, boolean isUploading) {
    }
}
