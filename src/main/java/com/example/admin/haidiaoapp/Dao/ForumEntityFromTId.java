/*
 * Single-post response: status code and message plus one forumBean topic.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 按帖子id取得的一个帖子
 */
public class ForumEntityFromTId extends CodeAndMessage {
    private forumBean topic;

    public forumBean getTopic() {
        return topic;
    }
}
