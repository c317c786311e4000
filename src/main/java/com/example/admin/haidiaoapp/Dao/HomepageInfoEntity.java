/*
 * Home page response: status code and message plus one HomepageInfoEntity2 payload held in list.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 个人主页(/User/showUserHomePage)
 */
public class HomepageInfoEntity extends CodeAndMessage {
    private HomepageInfoEntity2 list;

    public HomepageInfoEntity2 getList() {
        return list;
    }
}
