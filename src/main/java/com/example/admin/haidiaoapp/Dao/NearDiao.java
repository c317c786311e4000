/*
 * One nearby fishing ground: id, name and double coordinates, Serializable so the whole record can
 * be written with Java serialization.
 */
package com.example.admin.haidiaoapp.Dao;

import java.io.Serializable;

/**
 * 附近的一个钓场
 */
public class NearDiao implements Serializable {
    private int id;
    private String name;
    private double lat;
    private double lng;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
