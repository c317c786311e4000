/*
 * Checks the nearby fishing grounds on the main map. Clustered markers expand into single grounds,
 * a ground's popup shows its distance and opens its detail page, relocating swaps the grounds, and
 * search narrows them by part of a name. open builds MainActivity and takes the MapFragment's
 * BaiduMap. The markers, the click listener and the info window are read by reflection from fields
 * of that map object, and tap calls the stored listener, then idles the main looper. Each test
 * calls open first, because main and map are only set there.
 */
package com.example.admin.haidiaoapp.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.example.admin.haidiaoapp.Activity.FishingCourtActivity;
import com.example.admin.haidiaoapp.Activity.MainActivity;
import com.example.admin.haidiaoapp.Dao.NearDiao;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.TestSupport;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 地图上的附近钓场:定位后的标注与聚合、换个位置、搜索、点标注进钓场详情 */
@RunWith(RobolectricTestRunner.class)
public class MapGroundsTest {
    MainActivity main;
    BaiduMap map;

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @After
    public void home() {
        TestSupport.settle();
        System.clearProperty("stub.location");
    }

    /** 地图替身的字段(标注、点标注监听、信息窗) */
    static Object field(Object o, String name) {
        // Reads a field declared on o's own runtime class, so inherited fields are not found; any
        // failure turns into an AssertionError that fails the test.
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** 地图上当前的标注(替身里的那张表本身) */
    @SuppressWarnings("unchecked")
    static List<Marker> listOf(BaiduMap map) {
        // Returns the map's own list, so it changes as markers are added or removed.
        return (List<Marker>) field(map, "markers");
    }

    List<Marker> markers() {
        // Returns a copy, so tapping inside a loop over it can't disturb the iteration.
        return new ArrayList<>(listOf(map));
    }

    static NearDiao ground(Marker m) {
        Bundle b = m.getExtraInfo();
        // A single ground carries its NearDiao under data or info; a marker with no extras gives
        // null, which names() counts as a cluster.
        return b == null ? null : (NearDiao) (b.containsKey("data") ? b.get("data") : b.get("info"));
    }

    Set<String> names() {
        Set<String> out = new HashSet<>();
        for (Marker m : markers()) out.add(ground(m) == null ? "聚合点" : ground(m).getName());
        return out;
    }

    void tap(Marker m) {
        ((BaiduMap.OnMarkerClickListener) field(map, "markerClickListener")).onMarkerClick(m);
        // Idles so that the work the click posted runs before the caller looks at the map.
        shadowOf(getMainLooper()).idle();
    }

    /** 聚合点:点一下放大地图,直到都是单个钓场 */
    void expand() {
        // At most 5 rounds, each tapping every cluster; the loop stops early once no cluster is
        // left.
        for (int i = 0; i < 5 && names().contains("聚合点"); i++)
            for (Marker m : markers()) if (ground(m) == null) tap(m);
    }

    void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MapFragment) map = ((MapView) f.getView().findViewById(R.id.bmapView)).getMap();
        // Markers only appear after locating and loading, so the test waits for the first one.
        TestSupport.waitFor(() -> !markers().isEmpty());
    }

    @Test
    public void nearbyGroundsClusterAndOpenDetails() {
        open();
        assertTrue(names().contains("聚合点"));
        TestSupport.overTls("/User/getSquarePoint");
        expand();
        assertEquals(new HashSet<>(Arrays.asList("石老人海钓场", "栈桥码头", "小珠山水库")), names());
        for (Marker m : markers()) if (ground(m).getName().equals("栈桥码头")) tap(m);
        View pop = (View) field(field(map, "infoWindow"), "view");
        // 5.76Km is the distance the popup shows for 栈桥码头 from the default location.
        assertEquals("5.76Km", ((TextView) pop.findViewById(R.id.text_range)).getText().toString());
        pop.findViewById(R.id.info).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FishingCourtActivity.class.getName(), next.getComponent().getClassName());
        // The popup's info click opens the detail page for 栈桥码头 with nearId 2.
        assertEquals(2, next.getIntExtra("nearId", 0));
        // 到了大连:重新定位后换成那里的钓场
        System.setProperty("stub.location", "38.8790,121.5850,大连市");
        main.findViewById(R.id.img_near).performClick();
        TestSupport.waitFor(() -> names().equals(new HashSet<>(Arrays.asList("星海湾礁石区"))));
    }

    @Test
    public void searchFindsGroundByPartOfName() {
        open();
        TextView key = (TextView) main.findViewById(R.id.search_key);
        key.setText("栈桥");
        main.findViewById(R.id.btn_search).performClick();
        TestSupport.waitFor(() -> names().equals(new HashSet<>(Arrays.asList("栈桥码头"))));
        TestSupport.overTls("/User/searchFishing");
        key.setText("不存在的钓场");
        main.findViewById(R.id.btn_search).performClick();
        TestSupport.waitFor(() -> "没有找到相关钓场".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A search with no hits shows a toast and leaves no markers at all.
        assertEquals(0, markers().size());
        // 清空搜索回到附近钓场,点钓场照常弹出信息窗
        key.setText("");
        TestSupport.waitFor(() -> !markers().isEmpty());
        expand();
        tap(markers().get(0));
        assertNotNull(field(map, "infoWindow"));
    }
}
