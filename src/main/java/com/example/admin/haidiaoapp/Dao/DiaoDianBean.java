/*
 * Holds six String fields with plain accessors and is Serializable; coordinates and distance are
 * kept as text, so callers convert them, e.g. Double.parseDouble("30.25") yields 30.25, while a
 * null or non-numeric value throws at that point.
 */
package com.example.admin.haidiaoapp.Dao;

import java.io.Serializable;

public class DiaoDianBean implements Serializable {

    private String basan_id;
    private String basan_title;
    private String basan_lat;
    private String basan_lng;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * distance is declared after its accessors, which is legal; toString does not include it.
     */
    private String distance;


    private String basan_time;

    public String getBasan_id() {
        return basan_id;
    }

    public void setBasan_id(String basan_id) {
        this.basan_id = basan_id;
    }

    public String getBasan_title() {
        return basan_title;
    }

    public void setBasan_title(String basan_title) {
        this.basan_title = basan_title;
    }

    public String getBasan_lat() {
        return basan_lat;
    }

    public void setBasan_lat(String basan_lat) {
        this.basan_lat = basan_lat;
    }

    public String getBasan_lng() {
        return basan_lng;
    }

    public void setBasan_lng(String basan_lng) {
        this.basan_lng = basan_lng;
    }

    public String getBasan_time() {
        return basan_time;
    }

    public void setBasan_time(String basan_time) {
        this.basan_time = basan_time;
    }

    @Override
    public String toString() {
        // Output covers the five basan_ fields in declaration order, each quoted, e.g.
        // DiaoDianBean{basan_id='8', basan_title='null', and so on.
        return "DiaoDianBean{" +
                "basan_id='" + basan_id + '\'' +
                ", basan_title='" + basan_title + '\'' +
                ", basan_lat='" + basan_lat + '\'' +
                ", basan_lng='" + basan_lng + '\'' +
                ", basan_time='" + basan_time + '\'' +
                '}';
    }
}
