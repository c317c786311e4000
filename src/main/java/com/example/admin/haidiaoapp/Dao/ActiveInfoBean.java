/*
 * Response holder for /User/activityInfo: a string code plus a single ActiveInfo in the field
 * named list.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 活动详情(/User/activityInfo)
 */
public class ActiveInfoBean {
    private String code;
    private ActiveInfo list;

    public String getCode() {
        return code;
    }

    public ActiveInfo getList() {
        return list;
    }
}
