/*
 * One fishing spot, exposed to shared list code through CommonBase, where getDisName supplies its
 * name; name is the only field with a setter.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 一个钓场
 */
public class CourtBean implements CommonBase {
    private int id;
    private String name;
    // 钓场的经纬度,选钓场时带回发布页
    private String lat;
    private String lng;

    /**
     * Display text for CommonBase consumers, the same value getName returns.
     */
    @Override
    public String getDisName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
