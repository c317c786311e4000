/*
 * One user who praised a post; unlike most beans here it has a no-arg constructor, a full
 * constructor and setters, so code can build or edit entries directly.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 点赞的一个用户
 */
public class PraiseListBean {
    private int user_id;
    private String username;
    private String create_date;
    private String face_pic;
    private String id;

    /**
     * Declaring any constructor removes Java's implicit one, so this keeps creation without
     * arguments possible.
     */
    public PraiseListBean() {
    }

    /**
     * Sets every field at once, in the order user_id, username, create_date, face_pic, id.
     */
    public PraiseListBean(int user_id, String username, String create_date, String face_pic, String id) {
        this.user_id = user_id;
        this.username = username;
        this.create_date = create_date;
        this.face_pic = face_pic;
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getFace_pic() {
        return face_pic;
    }

    public void setFace_pic(String face_pic) {
        this.face_pic = face_pic;
    }
}
