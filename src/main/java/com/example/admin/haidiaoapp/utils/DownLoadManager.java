/*
 * Downloads a file over HTTP into haidiao/update.apk on external storage, overwriting any earlier
 * copy, and reports bytes written to a progress dialog. A status other than 200 throws. The nested
 * finally blocks close the output, then the input, then disconnect, so each step runs even if an
 * earlier close throws.
 */
package com.example.admin.haidiaoapp.utils;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本的安装包
 */
public class DownLoadManager {

    /**
     * 下载到haidiao/update.apk，进度显示在pd上；没有外部存储时返回null
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            conn.setConnectTimeout(5000);
            // Reading the status code sends the request, subject to the connect timeout set above.
            // The getContentLength call below returns -1 when the server sends no length, which
            // leaves the dialog without a real maximum.
            if (conn.getResponseCode() != 200) {
                throw new IOException("下载失败：" + conn.getResponseCode());
            }
            // 获取到文件的大小
            pd.setMax(conn.getContentLength());
            File dir = new File(Environment.getExternalStorageDirectory(), "haidiao");
            dir.mkdirs();
            File file = new File(dir, "update.apk");
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len, total = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                // 获取当前下载量
                pd.setProgress(total);
            }
            return file;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } finally {
                    conn.disconnect();
                }
            }
        }
    }
}
