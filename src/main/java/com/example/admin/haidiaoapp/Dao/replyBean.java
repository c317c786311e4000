/*
 * One reply to a post with author, content, date, avatar and int sex code; it has only a
 * five-argument constructor and no setters.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 帖子的一条回复
 */
public class replyBean {
    private int id;
    private int user_id;
    private String username;
    private String content;
    private String create_date;
    private String face_pic;
    private int sex;

    /**
     * Argument order differs from field order, with create_date first and sex last; id and user_id
     * are not set here and stay 0.
     */
    public replyBean(String create_date, String username, String face_pic, String content, int sex) {
        this.create_date = create_date;
        this.username = username;
        this.face_pic = face_pic;
        this.content = content;
        this.sex = sex;
    }

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getFace_pic() {
        return face_pic;
    }

    public int getSex() {
        return sex;
    }
}
