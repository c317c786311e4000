// Small working replacement of xUtils 2 (com.lidroid.xutils), written from the app's callers: query-string, form and file parameters.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * In xUtils 2 these parameters become an HttpEntity that its HttpClient sends; this stub instead
 * appends the query parameters to a URL string in urlWithQuery and writes the body straight to an
 * HttpURLConnection in writeBody. That body is UTF-8 form encoding, or multipart/form-data when
 * any file was added, and it is sent with zero length when there are no body or file parameters.
 */
public class RequestParams {
    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    // 同名文件参数只留最后一个
    private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    /** 把查询参数接到地址后面；地址已带 "?" 时（如 "...api.php?s="）用 "&" 接上 */
    public String urlWithQuery(String url) {
        String q = encode(queryStringParams);
        if (q.length() == 0) return url;
        if (url.indexOf('?') < 0) return url + "?" + q;
        return url.endsWith("?") || url.endsWith("&") ? url + q : url + "&" + q;
    }

    /** 写请求体：有文件时为 multipart/form-data，否则为表单编码 */
    public void writeBody(HttpURLConnection conn) throws IOException {
        if (fileParams.isEmpty() && bodyParams.isEmpty()) {
            conn.setFixedLengthStreamingMode(0);
            conn.getOutputStream().close();
            return;
        }
        OutputStream out;
        if (fileParams.isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            out = conn.getOutputStream();
            out.write(encode(bodyParams).getBytes("UTF-8"));
        } else {
            String b = "----xutils" + System.nanoTime();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
            conn.setChunkedStreamingMode(8192);
            OutputStream d = out = conn.getOutputStream();
            for (NameValuePair p : bodyParams) {
                d.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + p.getName() + "\"\r\n\r\n"
                        + (p.getValue() == null ? "" : p.getValue()) + "\r\n").getBytes("UTF-8"));
            }
            for (String name : fileParams.keySet()) {
                File f = fileParams.get(name);
                d.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + f.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(f);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) d.write(buf, 0, n);
                in.close();
                d.write("\r\n".getBytes("UTF-8"));
            }
            d.write(("--" + b + "--\r\n").getBytes("UTF-8"));
        }
        out.close();
    }

    private static String encode(List<NameValuePair> list) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair p : list) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
