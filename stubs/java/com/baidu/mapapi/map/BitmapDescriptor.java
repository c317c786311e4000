// Plain stand-in for the Baidu map SDK (a renderer that cannot run here): an icon, kept as the
// resource id or view it was made from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final Object source;

    BitmapDescriptor(Object source) {
        this.source = source;
    }

    /** 替身不持有位图，无需释放 */
    public void recycle() {
    }
}
