/*
 * One post the user took part in, with post content, avatar, int sex code, date and the reply
 * text.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 参与过的帖子中的一条
 */
public class TopicBean {
    private int id;
    private String topic_content;
    private String face_pic;
    private int sex;
    private String create_date;
    /**
     * type is a String here, not an int code, so callers compare it as text.
     */
    private String type;
    private String reply_content;

    public int getId() {
        return id;
    }

    public String getTopic_content() {
        return topic_content;
    }

    public String getFace_pic() {
        return face_pic;
    }

    public int getSex() {
        return sex;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getType() {
        return type;
    }

    public String getReply_content() {
        return reply_content;
    }
}
