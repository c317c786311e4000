/*
 * Replaces every marker from the previous clustering with new ones. A cell holding one item shows
 * that item at its own position with its own icon. A cell holding two or more items shows one
 * marker at the cluster's mean position, using the first item's icon. Subclasses can edit the
 * MarkerOptions before each marker is added and attach data to the Marker afterwards. The context
 * and manager passed to the constructor are not kept.
 */
package com.example.admin.haidiaoapp.clusterutil.clustering.view;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.example.admin.haidiaoapp.clusterutil.clustering.Cluster;
import com.example.admin.haidiaoapp.clusterutil.clustering.ClusterItem;
import com.example.admin.haidiaoapp.clusterutil.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 把聚合结果画到地图上：不足MIN_CLUSTER_SIZE个点的格子逐个显示各点的图标，其余显示一个聚合点。
 * 子类可在onBefore…Rendered里改图标，在on…Rendered里给Marker加数据。
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    private static final int MIN_CLUSTER_SIZE = 2;
    private final BaiduMap mMap;
    // 上次画出的Marker，重新聚合时先移除
    private final List<Marker> mMarkers = new ArrayList<Marker>();

    public DefaultClusterRenderer(Context context, BaiduMap map, ClusterManager<T> clusterManager) {
        mMap = map;
    }

    public void onClustersChanged(Collection<Cluster<T>> clusters) {
        // Old markers are removed from the map first, and the list is then emptied, so it only
        // holds markers from the current round.
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        for (Cluster<T> cluster : clusters) {
            if (cluster.getSize() < MIN_CLUSTER_SIZE) {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition()).icon(item.getBitmapDescriptor());
                    // This hook runs before addOverlay, so changes it makes to the options still
                    // affect the marker. The hook after addOverlay receives the created Marker.
                    onBeforeClusterItemRendered(item, options);
                    Marker marker = (Marker) mMap.addOverlay(options);
                    mMarkers.add(marker);
                    onClusterItemRendered(item, marker);
                }
            } else {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition())
                        .icon(cluster.getItems().get(0).getBitmapDescriptor());
                onBeforeClusterRendered(cluster, options);
                Marker marker = (Marker) mMap.addOverlay(options);
                mMarkers.add(marker);
                onClusterRendered(cluster, marker);
            }
        }
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }
}
