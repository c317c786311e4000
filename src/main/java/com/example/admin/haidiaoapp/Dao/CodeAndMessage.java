/*
 * Base for most responses here: an int status code and a message, both read-only.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 接口返回的状态码和提示信息
 */
public class CodeAndMessage {
    /**
     * An int field left unset keeps the Java default of 0.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
