/*
 * Checks the equipment-shop tab. After the location moves, its map shows two shop markers, and
 * tapping one pops up that shop's name, phone and address. Navigation starts an intent whose URI
 * sets the origin to the location this tab found. It reuses MapGroundsTest's reflection helpers to
 * reach the map's marker list, click listener and info window. It drives the reported location
 * through the stub.location system property.
 */
package com.example.admin.haidiaoapp.Fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.example.admin.haidiaoapp.Activity.MainActivity;
import com.example.admin.haidiaoapp.Dao.EquipList;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.TestSupport;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 渔具店:标签页上的店铺标注,弹窗的名称、电话、地址,导航从本页定位的位置出发 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentShopsTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @After
    public void home() {
        TestSupport.settle();
        // Clears stub.location so that the next test starts from the default location.
        System.clearProperty("stub.location");
    }

    @Test
    public void shopTabShowsShopsAndPopupNavigatesFromHere() {
        TestSupport.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // 地图页已在青岛定位;换到崂山再打开渔具店页
        System.setProperty("stub.location", "36.0900,120.4400");
        main.findViewById(R.id.equipment_button).performClick();
        shadowOf(getMainLooper()).idle();
        BaiduMap map = null;
        // The map is taken from the EquipmentFragment among main's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof EquipmentFragment) map = ((MapView) f.getView().findViewById(R.id.bmapView)).getMap();
        final List<Marker> markers = MapGroundsTest.listOf(map);
        // The marker list is live, so waiting on its size sees shops as they are added.
        TestSupport.waitFor(() -> markers.size() == 2);
        TestSupport.overTls("/User/equipList");
        Marker shop = null;
        // Each marker carries its EquipList under data; this picks the one named 海风渔具.
        for (Marker m : markers) if (((EquipList) m.getExtraInfo().get("data")).getName().equals("海风渔具")) shop = m;
        ((BaiduMap.OnMarkerClickListener) MapGroundsTest.field(map, "markerClickListener")).onMarkerClick(shop);
        View pop = (View) MapGroundsTest.field(MapGroundsTest.field(map, "infoWindow"), "view");
        assertEquals("海风渔具", ((TextView) pop.findViewById(R.id.text_name)).getText().toString());
        assertEquals("电话:0532-80000001", ((TextView) pop.findViewById(R.id.text_range)).getText().toString());
        assertEquals("地址:青岛市市南区香港中路 10 号", ((TextView) pop.findViewById(R.id.text_address)).getText().toString());
        // 百度地图 App 已安装
        TestSupport.installApp("com.baidu.BaiduMap");
        // With the map app installed, img_exclaim starts navigation, and the URI origin is
        // 36.09,120.44, this tab's own location.
        pop.findViewById(R.id.img_exclaim).performClick();
        String uri = shadowOf(main).getNextStartedActivity().toUri(0);
        assertTrue(uri, uri.contains("origin=latlng:36.09,120.44|name:我的位置&destination=latlng:36.068,120.39|"));
    }
}
