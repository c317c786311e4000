package com.example.admin.haidiaoapp.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * 参与聚合的地图点
 */
public interface ClusterItem {
    /**
     * 点的位置
     */
    LatLng getPosition();

    /**
     * 单独显示时的图标
     */
    BitmapDescriptor getBitmapDescriptor();
}
