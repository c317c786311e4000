/*
 * A latitude and longitude pair as doubles, Serializable and read-only, with no constructor or
 * setters.
 */
package com.example.admin.haidiaoapp.Dao;

import java.io.Serializable;

/**
 * 我的位置
 */
public class MyLatLng implements Serializable {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
