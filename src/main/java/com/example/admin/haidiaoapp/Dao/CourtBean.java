package com.example.admin.haidiaoapp.Dao;

/**
 * 一个钓场
 */
public class CourtBean implements CommonBase {
    private int id;
    private String name;

    @Override
    public String getDisName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
