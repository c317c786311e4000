/*
 * Message list response: status code and message plus MessageListBean entries.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class MessageListEntity extends CodeAndMessage {
    private ArrayList<MessageListBean> list;

    public ArrayList<MessageListBean> getList() {
        return list;
    }
}
