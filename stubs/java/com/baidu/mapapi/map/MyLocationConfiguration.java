// Plain stand-in for the Baidu map SDK (a renderer that cannot run here): how the own position is
// drawn, which the stand-in does not draw.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
