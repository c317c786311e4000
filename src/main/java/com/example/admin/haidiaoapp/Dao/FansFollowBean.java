/*
 * One user in a fans or following list, with profile fields, counts of fans and followed users,
 * and the attend flag.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 粉丝或关注的一个用户
 */
public class FansFollowBean {
    private int id;
    /**
     * sex is an int code whose values are not interpreted in this class.
     */
    private int sex;
    private String username;
    private String face_pic;
    private String city_name;
    private int fans_count;
    private int attend_count;
    /**
     * Read through isAttend; a boolean left unset defaults to false.
     */
    private boolean attend;

    public int getId() {
        return id;
    }

    public int getSex() {
        return sex;
    }

    public String getUsername() {
        return username;
    }

    public String getFace_pic() {
        return face_pic;
    }

    public String getCity_name() {
        return city_name;
    }

    public int getFans_count() {
        return fans_count;
    }

    public int getAttend_count() {
        return attend_count;
    }

    public boolean isAttend() {
        return attend;
    }
}
