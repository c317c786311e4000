/*
 * One tackle shop record with contact, address, a coordinate pair, an image and text; it is
 * Serializable, so any field type added later must be serializable too.
 */
package com.example.admin.haidiaoapp.Dao;

import java.io.Serializable;

/**
 * 一家渔具店
 */
public class EquipList implements Serializable {
    private String name;
    private String mobile;
    private String address;
    /**
     * Latitude and longitude are doubles here, whereas FishingShopBean keeps its coordinates as
     * Strings.
     */
    private double lat;
    private double lng;
    private String image;
    private String title;
    private String description;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
