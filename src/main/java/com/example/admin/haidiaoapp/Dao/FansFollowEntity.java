/*
 * Fans or following list response: status code and message plus FansFollowBean entries.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 粉丝、关注列表
 */
public class FansFollowEntity extends CodeAndMessage {
    private ArrayList<FansFollowBean> list;

    public ArrayList<FansFollowBean> getList() {
        return list;
    }
}
