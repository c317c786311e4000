// Plain stand-in for the Baidu map SDK (a renderer that cannot run here): zoom level and centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final float zoom;
    public final LatLng target;

    MapStatus(float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }

    /** 未设置的缩放级别为 NaN、中心为 null，应用时保持地图原值 */
    public static class Builder {
        private float zoom = Float.NaN;
        private LatLng target;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(zoom, target);
        }
    }
}
