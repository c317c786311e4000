/*
 * Reply list response: status code and message plus a list of replyBean.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 回复列表(/User/getReply)
 */
public class replyEntity extends CodeAndMessage {
    private ArrayList<replyBean> list;

    public ArrayList<replyBean> getList() {
        return list;
    }
}
