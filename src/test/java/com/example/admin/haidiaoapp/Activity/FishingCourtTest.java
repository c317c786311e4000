/*
 * Checks the fishing-ground detail page against stub data. With a logged-in user and a location in
 * preferences, ground 1 loads its name and introduction, and the weather button passes the city.
 * The info popup's web view loads this ground's intro page, and the activity button opens a list
 * that includes the ground. Navigation hands a map-app intent carrying the chosen spot's
 * coordinates. A second test shows the server's message for an id with no ground.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Activity.Weather.WeatherActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.TestSupport;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 钓场详情:名称、介绍页、活动列表、钓点导航 */
@RunWith(RobolectricTestRunner.class)
public class FishingCourtTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    /**
     * Reads the text of the TextView with the given id under root; used for the page itself, list
     * rows and spot rows alike.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void groundShowsIntroActivitiesAndNavigatesToSpot() throws Exception {
        TestSupport.login();
        // The location is written to preferences before the activity is built, so it is already
        // there when the page starts.
        PreferencesUtils.putDouble(RuntimeEnvironment.getApplication(), "lat", 36.0662);
        PreferencesUtils.putDouble(RuntimeEnvironment.getApplication(), "lng", 120.3826);
        final FishingCourtActivity a = Robolectric.buildActivity(FishingCourtActivity.class, new Intent().putExtra("nearId", 1)).setup().get();
        final View root = a.getWindow().getDecorView();
        // Details arrive asynchronously, so this waits until the name has been filled in.
        TestSupport.waitFor(() -> "石老人海钓场".equals(text(root, R.id.text_name)));
        assertTrue(text(root, R.id.text_introduce).contains("黑鲷"));
        // 天气按钮带城市与钓场名打开天气页
        a.findViewById(R.id.img_weather).performClick();
        Intent weather = shadowOf(a).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), weather.getComponent().getClassName());
        assertEquals("青岛市", weather.getStringExtra("city"));
        // 介绍页:弹窗的网页打开这个钓场的介绍
        a.findViewById(R.id.img_more).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup holds a WebView; here only the URL it was asked to load is read, and below it
        // is fetched for real.
        String url = shadowOf((WebView) pop.getContentView().findViewById(R.id.text_info)).getLastLoadedUrl();
        assertTrue(url.endsWith("/About/fishingInfo/fishing_id/1.html"));
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes Scanner return the whole stream as a single token, that is,
            // the full page body.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("黑鲷"));
        }
        // 活动:有活动时按钮可进活动列表
        assertEquals("查看活动详情", text(root, R.id.btn_active));
        a.findViewById(R.id.btn_active).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        final ActiveListActivity l = Robolectric.buildActivity(ActiveListActivity.class, list).setup().get();
        final ListView lv = (ListView) l.findViewById(R.id.acitve_list);
        // Waits for more than two rows so that row 1 exists before it is checked as this ground's
        // activity.
        TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("石老人海钓场", text(row, R.id.text_address));
        TestSupport.overTls("/User/fishingInfo", "/User/activityList");
        // 导航:选钓点,交给地图 App 的 intent 带钓点坐标
        a.findViewById(R.id.btn_daohang).performClick();
        // The navigation page is built from the intent the ground page just started.
        FishingDaoHangActivity d = Robolectric.buildActivity(FishingDaoHangActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView spots = (ListView) d.findViewById(R.id.lv_daohang);
        View spot = spots.getAdapter().getView(0, null, spots);
        assertEquals("东侧礁石", text(spot, R.id.text_name));
        // The distance label depends on the lat/lng written to preferences at the start of the
        // test.
        assertEquals("8.84km", text(spot, R.id.distance));
        // 百度地图 App 已安装
        TestSupport.installApp("com.baidu.BaiduMap");
        spot.findViewById(R.id.btn_daohang).performClick();
        // toUri(0) flattens the intent into one string, so the destination coordinates can be
        // matched as text.
        assertTrue(shadowOf(d).getNextStartedActivity().toUri(0).contains("destination=latlng:36.0971,120.4731"));
    }

    @Test
    public void unknownGroundShowsServerMessage() throws Exception {
        // Id 99 has no ground in the stub data, so the page only gets a server message.
        Robolectric.buildActivity(FishingCourtActivity.class, new Intent().putExtra("nearId", 99)).setup();
        // String.valueOf keeps the check from failing on null before any toast has been shown.
        TestSupport.waitFor(() -> "没有这个钓场".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
