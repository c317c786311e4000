// Small working replacement of xUtils 2 (com.lidroid.xutils), written from the app's callers: a failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String msg) { super(msg); }

    public HttpException(Throwable cause) { super(cause); }
}
