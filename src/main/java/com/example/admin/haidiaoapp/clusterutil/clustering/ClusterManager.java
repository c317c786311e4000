/*
 * Groups map items into grid cells for the current zoom and passes the resulting clusters to a
 * renderer that redraws the markers. addItems fills the list, then cluster() posts a main-thread
 * task that reads the map's zoom, rebuilds the clusters and records that zoom. When a map change
 * finishes, the recorded zoom is compared with the new one, so a pan alone does not recluster.
 */
package com.example.admin.haidiaoapp.clusterutil.clustering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.example.admin.haidiaoapp.clusterutil.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图点的网格聚合：按当前缩放级别把点投影到世界像素坐标，同一个GRID_SIZE见方格子里的点合成一个聚合点。
 * 缩放级别改变时重新聚合（作为地图的OnMapStatusChangeListener）。
 * cluster()在主线程稍后执行，所以紧接着addItems加入的点也会参与本次聚合。
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener {
    // 格子边长（世界像素）
    public static final int GRID_SIZE = 100;
    private final BaiduMap mMap;
    private final List<T> mItems = new ArrayList<T>();
    private DefaultClusterRenderer<T> mRenderer;
    /**
     * Starts at -1, so a finished map change before any clustering has run differs from it and
     * triggers clustering.
     */
    private float mPreviousZoom = -1;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mClusterTask = new Runnable() {
        @Override
        public void run() {
            mPreviousZoom = mMap.getMapStatus().zoom;
            mRenderer.onClustersChanged(getClusters(mPreviousZoom));
        }
    };

    public ClusterManager(Context context, BaiduMap map) {
        mMap = map;
        mRenderer = new DefaultClusterRenderer<T>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        mRenderer = renderer;
    }

    public void addItems(Collection<T> items) {
        mItems.addAll(items);
    }

    public void clearItems() {
        mItems.clear();
    }

    /**
     * 重新聚合并显示
     */
    public void cluster() {
        // Removing the task before posting it collapses several cluster() calls, made before the
        // main thread runs, into a single pass.
        mHandler.removeCallbacks(mClusterTask);
        mHandler.post(mClusterTask);
    }

    private Collection<Cluster<T>> getClusters(float zoom) {
        // The world width in pixels at this zoom is 256 × 2^zoom, for example 262144 at zoom 10.
        double worldSize = 256 * Math.pow(2, zoom);
        Map<String, Cluster<T>> grid = new HashMap<String, Cluster<T>>();
        for (T item : mItems) {
            // 墨卡托投影到世界像素坐标
            double x = (item.getPosition().longitude + 180) / 360 * worldSize;
            double sin = Math.sin(Math.toRadians(item.getPosition().latitude));
            // In Mercator y, 0 is the north edge and worldSize is the south edge; the equator maps
            // to worldSize/2.
            double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
            // The comma keeps keys distinct, so cells (1,23) and (12,3) do not collide. At zoom
            // 10, longitude 0 gives x 131072, which falls in column 1310.
            String key = (long) Math.floor(x / GRID_SIZE) + "," + (long) Math.floor(y / GRID_SIZE);
            Cluster<T> cluster = grid.get(key);
            if (cluster == null) {
                cluster = new Cluster<T>();
                grid.put(key, cluster);
            }
            cluster.add(item);
        }
        // Returns the map's view of its values, in HashMap order rather than item order.
        return grid.values();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // 只有缩放级别变了才需要重新聚合
        if (mapStatus.zoom != mPreviousZoom) {
            cluster();
        }
    }
}
