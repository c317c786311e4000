// Plain stand-in for the Baidu map SDK (a renderer that cannot run here). Draws nothing: it keeps
// the markers the app adds (clear() removes them), the shown info window, the map status (zoom,
// centre) and the listeners the app sets. Nothing fires the listeners by itself: a test reaches
// them (fields markers, markerClickListener, mapClickListener, statusChangeListener,
// loadedCallback, infoWindow) by reflection to tap a marker, the map or a POI.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    final List<Marker> markers = new ArrayList<>();
    private InfoWindow infoWindow;
    // 默认中心与缩放级别
    private MapStatus status = new MapStatus(12f, new LatLng(39.915, 116.404));
    private int mapType = MAP_TYPE_NORMAL;
    private MyLocationData myLocationData;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapLoadedCallback loadedCallback;

    BaiduMap() {
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** 未给出的缩放级别或中心保持原值，缩放级别限制在最小与最大之间 */
    public void setMapStatus(MapStatusUpdate update) {
        float zoom = Float.isNaN(update.zoom) ? status.zoom : Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), update.zoom));
        status = new MapStatus(zoom, update.target == null ? status.target : update.target);
    }

    /** 没有动画，立即到位 */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public float getMaxZoomLevel() {
        return 21f;
    }

    public float getMinZoomLevel() {
        return 4f;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setCompassPosition(Point point) {
    }

    /** 添加标注，返回的 Marker 保存在地图上直到 clear() 或 remove() */
    public Marker addOverlay(OverlayOptions options) {
        MarkerOptions o = (MarkerOptions) options;
        Marker marker = new Marker(this, o.position, o.icon);
        markers.add(marker);
        return marker;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    /** 清除所有标注和信息窗 */
    public void clear() {
        markers.clear();
        infoWindow = null;
    }
}
