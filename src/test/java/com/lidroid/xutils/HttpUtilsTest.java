package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

/** 应用的接口地址以 "?s=" 结尾，查询参数（含 s）须接在其后，体参数按表单编码；非 2xx 走 onFailure。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtilsTest {
    @Test
    public void postSendsAllParamsAndReportsStatus() throws Exception {
        final String[] seen = new String[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seen[0] = ex.getRequestURI().getRawQuery();
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) body.write(b);
            seen[1] = body.toString("UTF-8");
            byte[] reply = "{\"code\":\"成功\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/api.php") ? 200 : 404, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("s", "/User/login");
            params.addQueryStringParameter("name", "钓 鱼&");
            params.addBodyParameter("code", "1 2");
            assertEquals("{\"code\":\"成功\"}", send(host + "/api.php?s=", params));
            assertEquals("s=&s=%2FUser%2Flogin&name=%E9%92%93+%E9%B1%BC%26", seen[0]);
            assertEquals("code=1+2", seen[1]);
            assertEquals("failure 404", send(host + "/missing.php?s=", params).substring(0, 11));
        } finally {
            server.stop(0);
        }
    }

    private static String send(String url, RequestParams params) throws InterruptedException {
        final String[] result = new String[1];
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                result[0] = responseInfo.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                result[0] = "failure " + msg;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
