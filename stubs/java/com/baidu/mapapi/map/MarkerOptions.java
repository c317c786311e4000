// Plain stand-in for the Baidu map SDK (a renderer that cannot run here): a marker's position and icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** 替身中标注不可拖动，忽略 */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
