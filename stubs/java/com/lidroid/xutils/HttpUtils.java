// Small working replacement of xUtils 2 (com.lidroid.xutils), written from the app's callers: real HTTP over
// HttpURLConnection on a background thread, the callback posted to the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    /** 发请求：查询参数接在地址后，POST 时体参数放请求体；回复体按 UTF-8 读成字符串 */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        // Unlike xUtils 2, whose send returns an HttpHandler that can cancel the request, this
        // stub returns nothing, so a started request cannot be cancelled.
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(params == null ? url : params.urlWithQuery(url));
                    conn.setRequestMethod(method.name());
                    if (method == HttpRequest.HttpMethod.POST) {
                        conn.setDoOutput(true);
                        if (params != null) params.writeBody(conn);
                        else conn.getOutputStream().close();
                    }
                    check(conn);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    copy(conn, out, null, null);
                    @SuppressWarnings("unchecked")
                    T result = (T) out.toString("UTF-8");
                    success(main, callBack, new ResponseInfo<T>(result));
                } catch (Exception e) {
                    fail(main, callBack, e);
                }
            }
        });
    }

    public void download(String url, String target, RequestCallBack<File> callBack) {
        download(url, target, false, callBack);
    }

    /** 下载到文件；autoResume 时从已有长度续传（服务器回 206 才追加） */
    public void download(final String url, final String target, final boolean autoResume,
                         final RequestCallBack<File> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(target);
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    HttpURLConnection conn = open(url);
                    long have = autoResume && file.exists() ? file.length() : 0;
                    if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
                    check(conn);
                    boolean append = have > 0 && conn.getResponseCode() == 206;
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        copy(conn, out, main, callBack);
                    } finally {
                        out.close();
                    }
                    success(main, callBack, new ResponseInfo<File>(file));
                } catch (Exception e) {
                    fail(main, callBack, e);
                }
            }
        });
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        return conn;
    }

    private static void check(HttpURLConnection conn) throws Exception {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) throw new HttpException(code + " " + conn.getResponseMessage());
    }

    private static void copy(HttpURLConnection conn, OutputStream out, Handler main, final RequestCallBack<?> callBack)
            throws Exception {
        final long total = conn.getContentLengthLong();
        InputStream in = conn.getInputStream();
        byte[] buf = new byte[8192];
        long done = 0, last = 0;
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                if (main != null && System.currentTimeMillis() - last > 200) {
                    last = System.currentTimeMillis();
                    final long current = done;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // isUploading is always false here, because only download passes a
                            // handler to copy; a POST body, even a multipart one with files,
                            // reports no upload progress, whereas xUtils 2 can report it.
                            callBack.onLoading(total, current, false);
                        }
                    });
                }
            }
        } finally {
            in.close();
        }
    }

    private static <T> void success(Handler main, final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private static void fail(Handler main, final RequestCallBack<?> callBack, Exception e) {
        final HttpException he = e instanceof HttpException ? (HttpException) e : new HttpException(e);
        final String msg = e instanceof HttpException ? e.getMessage() : String.valueOf(e);
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(he, msg);
            }
        });
    }
}
