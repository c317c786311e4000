/*
 * One credit record: id, credit amount as a String, int model and type codes, a user name, a
 * t_name and a time string.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 积分记录中的一条
 */
public class userScoreBean {
    private int id;
    /**
     * credit is a String, so it is parsed before any arithmetic.
     */
    private String credit;
    private int model;
    private String username;
    private String t_name;
    private String time;
    private int type;

    public int getId() {
        return id;
    }

    public String getCredit() {
        return credit;
    }

    public int getModel() {
        return model;
    }

    public String getUsername() {
        return username;
    }

    public String getT_name() {
        return t_name;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
