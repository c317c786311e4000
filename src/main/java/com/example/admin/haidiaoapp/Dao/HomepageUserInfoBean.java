/*
 * Profile fields shown on a user's home page: name, avatar, int sex code and background image, all
 * read-only with no setters.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 主页上的用户资料
 */
public class HomepageUserInfoBean {
    private String username;
    private String face_pic;
    private int sex;
    private String home_page_bg;

    public String getUsername() {
        return username;
    }

    public String getFace_pic() {
        return face_pic;
    }

    public int getSex() {
        return sex;
    }

    public String getHome_page_bg() {
        return home_page_bg;
    }
}
