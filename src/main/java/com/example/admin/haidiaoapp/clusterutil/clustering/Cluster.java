/*
 * Groups items and keeps running latitude and longitude sums, so adding an item takes constant
 * time and the mean position needs no rescan.
 */
package com.example.admin.haidiaoapp.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个聚合点：落在同一格子里的若干点，位置取它们的平均
 */
public class Cluster<T extends ClusterItem> {
    private final List<T> items = new ArrayList<T>();
    private double latSum, lngSum;

    void add(T item) {
        items.add(item);
        latSum += item.getPosition().latitude;
        lngSum += item.getPosition().longitude;
    }

    public LatLng getPosition() {
        // Divides by the item count, so an empty cluster would give NaN coordinates.
        return new LatLng(latSum / items.size(), lngSum / items.size());
    }

    public List<T> getItems() {
        return items;
    }

    public int getSize() {
        return items.size();
    }
}
