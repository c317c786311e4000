// Plain stand-in for the Baidu map SDK (a renderer that cannot run here): a marker kept by its
// BaiduMap, with its position, icon and the extra Bundle the app attaches.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    private final BaiduMap map;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private Bundle extraInfo;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon) {
        this.map = map;
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** 从地图上移除 */
    public void remove() {
        map.markers.remove(this);
    }
}
