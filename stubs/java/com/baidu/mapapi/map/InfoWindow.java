// Plain stand-in for the Baidu map SDK (a renderer that cannot run here): an info window over a
// point; BaiduMap keeps the one shown, with its view (or icon) and click listener.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;
    final BitmapDescriptor bitmap;
    final LatLng position;
    final OnInfoWindowClickListener listener;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    public InfoWindow(View view, LatLng position, int yOffset) {
        this(view, null, position, null);
    }

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this(null, bitmap, position, listener);
    }

    private InfoWindow(View view, BitmapDescriptor bitmap, LatLng position, OnInfoWindowClickListener listener) {
        this.view = view;
        this.bitmap = bitmap;
        this.position = position;
        this.listener = listener;
    }
}
