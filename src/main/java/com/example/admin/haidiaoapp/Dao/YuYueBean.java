/*
 * Carpool booking response holding only a String code and message, not CodeAndMessage.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 预约拼车的返回
 */
public class YuYueBean {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
