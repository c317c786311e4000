/*
 * Background upload response: status code, message and the new home_page_bg value.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 上传主页背景的返回
 */
public class UploadImageBean extends CodeAndMessage {
    private String home_page_bg;

    public String getHome_page_bg() {
        return home_page_bg;
    }
}
