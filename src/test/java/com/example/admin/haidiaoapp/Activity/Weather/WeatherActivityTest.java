/*
 * Checks that the weather button on a fishing-ground page opens WeatherActivity for that ground's
 * city. The weather screen must show the city and weather names, size both charts to their grids,
 * plot the server's 24 hourly tide values and build the scene that matches the weather. open does
 * the whole round trip for one ground and returns the simple class names of the scene's actors,
 * which the test compares for each city. The scene is reached by reflection through renderThread,
 * scene and actors, and read on the test thread while the render thread rebuilds it.
 */
package com.example.admin.haidiaoapp.Activity.Weather;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Activity.FishingCourtActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.TestSupport;
import com.example.admin.haidiaoapp.Weather.RenderThread;
import com.example.admin.haidiaoapp.Weather.Scene;
import com.github.mikephil.charting.charts.LineChart1;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static com.example.admin.haidiaoapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * 钓场页的天气按钮 → WeatherActivity:该城市的天气场景、预报和替身服务器给的潮汐曲线。
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void weatherButtonOpensTheGroundsCityWithItsSceneAndTide() throws Exception {
        // 钓场 1 在青岛(小雨),钓场 4 在大连(晴)
        List<String> rain = open(1, "青岛市", "小雨");
        List<String> sun = open(4, "大连市", "晴");
        // Rain gives exactly one actor, Rain; sunny weather is only checked to have actors and no
        // Rain.
        assertEquals("[Rain]", rain.toString());
        assertFalse(sun.isEmpty());
        assertFalse(sun.contains("Rain"));
        // 钓场 5 在厦门(霾):大图标的名字须是 RenderThread 认得的"霾",场景才是雾霾而不是按时间选的晴天
        assertEquals("[HazeFall]", open(5, "厦门市", "霾").toString());
    }

    /** 从钓场页点天气按钮打开天气页,查天气名、潮汐曲线,返回场景里各动画层的类名 */
    private List<String> open(int groundId, String city, String weatherName) throws Exception {
        // nearId picks the ground; the page loads it asynchronously, so the test waits for its
        // name before clicking weather.
        ActivityController<FishingCourtActivity> court = Robolectric.buildActivity(FishingCourtActivity.class,
                new Intent().putExtra("nearId", groundId)).setup();
        final TextView name = (TextView) court.get().findViewById(R.id.text_name);
        waitFor(() -> name.getText().length() > 0);
        court.get().findViewById(R.id.img_weather).performClick();
        Intent intent = shadowOf(court.get()).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), intent.getComponent().getClassName());
        // The weather screen is opened with the ground's city in the city extra.
        assertEquals(city, intent.getStringExtra("city"));

        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class, intent).setup();
        final WeatherActivity weather = controller.get();
        final LineChart1 chart = (LineChart1) weather.findViewById(R.id.tide_chart);
        // Tide data arrives asynchronously, so the test waits until the chart has line data.
        waitFor(() -> chart.getLineData() != null);
        // 两条曲线和下面的格子一样宽
        for (int[] ids : new int[][]{{R.id.forecast_chart, R.id.forecast_grid}, {R.id.tide_chart, R.id.tide_grid}}) {
            View curve = weather.findViewById(ids[0]), cells = weather.findViewById(ids[1]);
            // A grid's width stays 0 until layout, so the test waits for it before comparing it
            // with the curve's width.
            waitFor(() -> cells.getWidth() > 0);
            assertEquals(cells.getWidth(), curve.getWidth());
        }
        assertEquals(name.getText().toString(), ((TextView) weather.findViewById(R.id.text_title)).getText().toString());
        assertEquals(weatherName, ((TextView) weather.findViewById(R.id.weather_name)).getText().toString());

        // 潮汐曲线上每小时的值就是替身服务器给这个城市算的值
        JsonArray tide = JsonParser.parseReader(new InputStreamReader(new URL("http://www.app.example/api.php?s=/User/getWeather&city="
                + URLEncoder.encode(city, "UTF-8")).openStream(), "UTF-8")).getAsJsonObject().getAsJsonObject("tide").getAsJsonArray("tideData");
        assertEquals(24, tide.size());
        for (int i = 0; i < tide.size(); i++) {
            // The chart's first data set must give the same y at x index i, within 0.001.
            assertEquals(tide.get(i).getAsFloat(), chart.getLineData().getDataSets().get(0).getYValForXIndex(i), 0.001f);
        }

        // 场景在渲染线程上重建
        final List<?> actors = (List<?>) field(Scene.class, field(RenderThread.class, weather.renderThread, "scene"), "actors");
        waitFor(() -> !actors.isEmpty());
        // After the first actors appear, the 50 ms pause gives the rebuild time to finish before
        // the snapshot below.
        Thread.sleep(50);
        List<String> names = new ArrayList<>();
        // Iterates over a copy, so changes the render thread makes meanwhile don't disturb the
        // loop.
        for (Object actor : new ArrayList<>(actors)) {
            names.add(actor.getClass().getSimpleName());
        }
        // Both activities are destroyed before returning, so the next open starts fresh.
        controller.destroy();
        court.destroy();
        return names;
    }

    private static Object field(Class<?> c, Object o, String name) throws Exception {
        // The field is looked up on c, not on o's runtime class, so c must declare it itself.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
