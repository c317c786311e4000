/*
 * One entry in the message list, combining the sender's profile, the post it concerns, reply
 * fields and praise and reply counts. All fields are read-only, so values come only from whatever
 * fills the object.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 消息列表中的一条
 */
public class MessageListBean {
    private int id;
    /**
     * topic_id points to the post, separate from this entry's own id.
     */
    private int topic_id;
    private String face_pic;
    private int sex;
    private String username;
    private String city_name;
    private int fans_count;
    private String topic_content;
    private String create_date;
    /**
     * data_type and myreplytype are int codes not interpreted in this class.
     */
    private int data_type;
    private int myreplytype;
    private String myreply;
    private String reply_content;
    private int praise;
    private int reply_count;
    /**
     * have_praised is a String, not a boolean, so callers compare its text rather than test it
     * directly.
     */
    private String have_praised;

    public int getId() {
        return id;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public String getFace_pic() {
        return face_pic;
    }

    public int getSex() {
        return sex;
    }

    public String getUsername() {
        return username;
    }

    public String getCity_name() {
        return city_name;
    }

    public int getFans_count() {
        return fans_count;
    }

    public String getTopic_content() {
        return topic_content;
    }

    public String getCreate_date() {
        return create_date;
    }

    public int getData_type() {
        return data_type;
    }

    public int getMyreplytype() {
        return myreplytype;
    }

    public String getMyreply() {
        return myreply;
    }

    public String getReply_content() {
        return reply_content;
    }

    public int getPraise() {
        return praise;
    }

    public int getReply_count() {
        return reply_count;
    }

    public String getHave_praised() {
        return have_praised;
    }
}
