/*
 * One nearby tackle shop with name, address and a coordinate pair kept as Strings, so callers
 * parse them before any numeric use.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 附近的一家渔具店
 */
public class FishingShopBean {
    private String name;
    private String address;
    private String lat;
    private String lng;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
