/*
 * Joined-posts response: status code and message plus a list of TopicBean.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 参与过的帖子列表
 */
public class TopicEntity extends CodeAndMessage {
    private ArrayList<TopicBean> list;

    public ArrayList<TopicBean> getList() {
        return list;
    }
}
