// Small working replacement of xUtils 2 (com.lidroid.xutils), written from the app's callers: the request methods.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod { GET, POST }
}
