/*
 * Builds a ClusterManager on a BaiduMap and checks how it groups items at two zoom levels. The
 * test renderer records the size of each cluster it draws and tags each single-item marker with a
 * Bundle, so a marker with no extra info is a cluster marker. At zoom 10 the two close points
 * merge and the far one stays single. After zooming to 19 and reporting the status change by hand,
 * all three are drawn separately.
 */
package com.example.admin.haidiaoapp.clusterutil.clustering;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.clusterutil.clustering.view.DefaultClusterRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * 与MapFragment相同的用法：先cluster()再addItems，渲染器子类给单点Marker放数据；缩放后重新聚合
 */
@RunWith(RobolectricTestRunner.class)
public class ClusterManagerTest {

    /**
     * Test item with a fixed position and an icon from a resource.
     */
    static class Item implements ClusterItem {
        final LatLng p;

        Item(double lat, double lng) {
            p = new LatLng(lat, lng);
        }

        @Override
        public LatLng getPosition() {
            return p;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.bg_near);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(BaiduMap map) throws Exception {
        // The map's marker list is not public, so it is read by reflection; a copy is returned so
        // later map changes do not alter an earlier snapshot.
        Field f = BaiduMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        return new ArrayList<Marker>((List<Marker>) f.get(map));
    }

    @Test
    public void nearItemsMergeAtLowZoomAndSplitAtHighZoom() throws Exception {
        BaiduMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        // Zoom 10 is coarse enough for points about 100 m apart to fall into one cluster.
        map.setMapStatus(MapStatusUpdateFactory.zoomTo(10f));
        ClusterManager<Item> manager = new ClusterManager<Item>(RuntimeEnvironment.getApplication(), map);
        final List<Integer> clusterSizes = new ArrayList<Integer>();
        manager.setRenderer(new DefaultClusterRenderer<Item>(RuntimeEnvironment.getApplication(), map, manager) {
            @Override
            protected void onBeforeClusterRendered(Cluster<Item> cluster, MarkerOptions markerOptions) {
                // Called only for multi-item clusters, so the list ends up holding one size per
                // cluster marker.
                clusterSizes.add(cluster.getSize());
            }

            @Override
            protected void onClusterItemRendered(Item clusterItem, Marker marker) {
                // Only single-item markers get this Bundle; it is how the assertions below tell
                // items from clusters.
                Bundle b = new Bundle();
                b.putString("data", "item");
                marker.setExtraInfo(b);
            }
        });
        // Registers the manager for status changes, but the map does not call it when its status
        // is set, so the test calls onMapStatusChangeFinish itself.
        map.setOnMapStatusChangeListener(manager);
        // 两个点相距约100米，第三个在几十公里外
        manager.cluster();
        manager.addItems(Arrays.asList(new Item(36.0671, 120.3826), new Item(36.0679, 120.3832), new Item(36.5, 121.0)));
        // Runs the main-thread rendering work before markers are inspected.
        shadowOf(getMainLooper()).idle();
        // Only the close pair forms a cluster; the far item is drawn as a single marker and adds
        // no size.
        assertEquals(Arrays.asList(2), clusterSizes);
        List<Marker> low = markers(map);
        // One cluster marker plus the far single item.
        assertEquals(2, low.size());
        int clusterMarkers = 0;
        for (Marker m : low) {
            if (m.getExtraInfo() == null) {
                clusterMarkers++;
                // The cluster sits at the mean latitude: (36.0671 + 36.0679) / 2 = 36.0675.
                assertEquals(36.0675, m.getPosition().latitude, 1e-6);
            }
        }
        assertEquals(1, clusterMarkers);

        // At zoom 19 the 100 m pair no longer merges.
        map.setMapStatus(MapStatusUpdateFactory.zoomTo(19f));
        manager.onMapStatusChangeFinish(map.getMapStatus());
        shadowOf(getMainLooper()).idle();
        // A fresh snapshot is taken after re-rendering; three markers means each item is drawn
        // alone.
        assertEquals(3, markers(map).size());
        for (Marker m : markers(map)) {
            // Every marker now carries the item Bundle, so no cluster marker is left from the
            // earlier zoom.
            assertEquals("item", m.getExtraInfo().getString("data"));
        }
    }
}
