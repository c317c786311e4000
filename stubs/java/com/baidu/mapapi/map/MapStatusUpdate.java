// Plain stand-in for the Baidu map SDK (a renderer that cannot run here): a change of zoom and/or
// centre (NaN / null = unchanged).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final float zoom;
    final LatLng target;

    MapStatusUpdate(float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }
}
