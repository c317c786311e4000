// Plain stand-in for the Baidu map SDK (a renderer that cannot run here): a point of interest that
// a tap on the map hands to OnMapClickListener.onMapPoiClick.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    private final String name;
    private final LatLng position;

    public MapPoi(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}
