/*
 * Post list response: status code, message, the forumBean list and a limit given both at top level
 * and inside the nested Info, which also carries a reply count.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 帖子列表(/User/topicList)
 */
public class forumEntity extends CodeAndMessage {
    private ArrayList<forumBean> list;
    /**
     * The top-level limitNum is independent of Info's limitNum; each is read through its own
     * getter.
     */
    private int limitNum;
    private Info info;

    public ArrayList<forumBean> getList() {
        return list;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private int limitNum;
        private int replyCount;

        public int getLimitNum() {
            return limitNum;
        }

        public int getReplyCount() {
            return replyCount;
        }
    }
}
