// Small working replacement of xUtils 2 (com.lidroid.xutils), written from the app's callers: a reply (body text or downloaded file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) { this.result = result; }
}
