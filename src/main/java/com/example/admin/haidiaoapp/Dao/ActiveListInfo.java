/*
 * Activity list response holder: a string code, a message and the ActiveListBean entries, exposed
 * through read-only getters.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 活动列表
 */
public class ActiveListInfo {
    private String code;
    private String message;
    private ArrayList<ActiveListBean> list;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<ActiveListBean> getList() {
        return list;
    }
}
