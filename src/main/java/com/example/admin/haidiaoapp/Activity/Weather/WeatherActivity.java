/*
 * Shows a fishing spot's weather and tide. onCreate starts RenderThread on the SurfaceView, waits
 * until its handler exists, then posts a request to /User/getWeather. The reply is parsed into
 * WeatherBean. setWeather then fills the current-weather views, switches the animated background
 * through WType and message 2, and builds two chart-and-grid pairs with showChart. surfaceChanged
 * passes the surface size to the render thread, and onDestroy sends message 1 to stop it.
 */
package com.example.admin.haidiaoapp.Activity.Weather;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.Weather.AllWeatherinfo;
import com.example.admin.haidiaoapp.Dao.Weather.TideWeather;
import com.example.admin.haidiaoapp.Dao.Weather.WType;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.SyncScrollView;
import com.example.admin.haidiaoapp.View.SyncScrollview3;
import com.example.admin.haidiaoapp.Weather.RenderThread;
import com.example.admin.haidiaoapp.utils.SetWeatherIconandName;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.example.admin.haidiaoapp.utils.constant;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart1;
import com.github.mikephil.charting.charts.LineChart_o;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 钓场的天气和潮汐：背景是 RenderThread 画的天气动画，上面是当前天气、几天的预报曲线和当天的潮汐曲线
 */
public class WeatherActivity extends HDBaseActivity implements SurfaceHolder.Callback {

    /**
     * 天气背景和预报里不认识的天气的图标都从这里取
     */
    private static final String ICON_PATH = "http://weather-assets.example/weather/";

    RenderThread renderThread;
    /**
     * Taken only after the semaphore wait in onCreate and used from the main thread to send
     * messages to the render thread.
     */
    private RenderThread.RenderHandler renderHandler;
    private TextView text_title, weather_name, weather_temp, weather_detail, tide_name, tide_info;
    private ImageView weather_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        text_title = (TextView) findViewById(R.id.text_title);
        weather_icon = (ImageView) findViewById(R.id.weather_icon);
        weather_name = (TextView) findViewById(R.id.weather_name);
        weather_temp = (TextView) findViewById(R.id.weather_temp);
        weather_detail = (TextView) findViewById(R.id.weather_detail);
        tide_name = (TextView) findViewById(R.id.tide_name);
        tide_info = (TextView) findViewById(R.id.tide_info);
        // The title comes from the "Sportfishing" extra.
        text_title.setText(getIntent().getStringExtra("Sportfishing"));
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.weather_surface);
        // The callback is registered before the thread starts, so the size reported in
        // surfaceChanged reaches the thread.
        surfaceView.getHolder().addCallback(this);
        // 渲染线程先跑起来，宽高在 surfaceChanged 里给，之前它只空转不画
        renderThread = new RenderThread(surfaceView.getHolder(), this);
        renderThread.start();
        // run 里建好 handler 才释放，等到了再取
        constant.handlerEmptySemaphore.acquireUninterruptibly();
        renderHandler = renderThread.getRenderHandler();
        initData();
    }

    private void initData() {
        RequestParams params = new RequestParams();
        // The city and pid extras go as query parameters, and the route is chosen by the "s"
        // parameter.
        params.addQueryStringParameter("city", getIntent().getStringExtra("city"));
        params.addQueryStringParameter("pid", getIntent().getStringExtra("pid"));
        params.addQueryStringParameter("s", "/User/getWeather");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.app.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                WeatherBean bean = new Gson().fromJson(responseInfo.result, WeatherBean.class);
                // The code is compared as the string "1"; any other value, including a missing
                // one, shows the server's message.
                if ("1".equals(bean.code)) {
                    setWeather(bean);
                } else {
                    Toast.makeText(WeatherActivity.this, bean.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure only a toast appears; the views keep their layout contents
                // and the background keeps its current scene.
                Toast.makeText(WeatherActivity.this, "连接失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setWeather(WeatherBean bean) {
        AllWeatherinfo now = bean.weather;
        // Only the first weatherinfo entry is used. The icon address is ICON_PATH plus the icon
        // name plus ".png", so icon "abc" becomes ICON_PATH + "abc.png".
        SetWeatherIconandName big = new SetWeatherIconandName(this, now.getWeatherinfo().get(0).getDescription(),
                ICON_PATH + now.getWeatherinfo().get(0).getIcon() + ".png", weather_name, weather_icon);
        big.SetBigWeatherIconandName();
        weather_temp.setText(now.getMainWeatherInfo().getTemp() + "℃");
        weather_detail.setText("湿度 " + now.getMainWeatherInfo().getHum() + "%  风速 "
                + now.getWindInfo().getSpeed() + "米/秒");
        // 中文天气名和 RenderThread 的天气类型一一对应，换好名字再让渲染线程重建场景
        WType.setWeather(big.getTodayWeather());
        renderHandler.sendEmptyMessage(2);

        // 每天一格：日期、图标、天气名、最低/最高气温，曲线画最高气温
        List<View> days = new ArrayList<>();
        ArrayList<String> dayLabels = new ArrayList<>();
        ArrayList<Entry> maxTemps = new ArrayList<>();
        // Each forecast day gets one cell in list order, and its index i is the chart's x
        // position.
        for (int i = 0; i < bean.list.size(); i++) {
            AllWeatherinfo day = bean.list.get(i);
            View item = LayoutInflater.from(this).inflate(R.layout.item_weather_day, null);
            // The same "MM-dd" string serves as the cell's date text and as the chart label.
            String date = ToolUtils.formatTimeStamp(day.getTime(), "MM-dd");
            ((TextView) item.findViewById(R.id.day_date)).setText(date);
            ((TextView) item.findViewById(R.id.day_temp)).setText(day.getMainWeatherInfo().getTemp_Min() + "~"
                    + day.getMainWeatherInfo().getTemp_Max() + "℃");
            SetWeatherIconandName small = new SetWeatherIconandName(this, day.getWeatherinfo().get(0).getDescription(),
                    ICON_PATH + day.getWeatherinfo().get(0).getIcon() + ".png",
                    (TextView) item.findViewById(R.id.day_name), (ImageView) item.findViewById(R.id.day_icon));
            small.SetWeatherIconandName();
            // The maximum temperature is parsed as a float; a non-numeric value throws
            // NumberFormatException out of onSuccess.
            Entry entry = new Entry(Float.parseFloat(day.getMainWeatherInfo().getTemp_Max()), i);
            // The point carries the weather name that SetWeatherIconandName resolved for that day.
            entry.setWeather(small.getTodayWeather());
            maxTemps.add(entry);
            dayLabels.add(date);
            days.add(item);
        }
        LineChart_o forecastChart = (LineChart_o) findViewById(R.id.forecast_chart);
        GridView forecastGrid = (GridView) findViewById(R.id.forecast_grid);
        // The cell count is set before showChart, whose requestLayout then re-measures with it.
        forecastChart.setGridNum(days.size());
        showChart(forecastChart, forecastGrid, dayLabels, maxTemps, days);
        ((SyncScrollview3) findViewById(R.id.forecast_scroll)).setScrollView(forecastChart, forecastGrid);

        // 潮汐：每小时一格的潮高曲线，下面是高潮低潮的时刻
        TideWeather tideWeather = bean.tide;
        tide_name.setText(tideWeather.getName() + " 潮汐");
        StringBuilder info = new StringBuilder();
        // Each row contributes its first three columns, e.g. "a b c米  "; a row with fewer than
        // three entries throws. The trailing spaces are trimmed below.
        for (ArrayList<String> row : tideWeather.getData()) {
            info.append(row.get(0)).append(" ").append(row.get(1)).append(" ").append(row.get(2)).append("米  ");
        }
        tide_info.setText(info.toString().trim());
        List<View> hours = new ArrayList<>();
        ArrayList<String> hourLabels = new ArrayList<>();
        ArrayList<Entry> heights = new ArrayList<>();
        // Each tide value gets one cell, labelled from its index, so index 0 is "0时"; the values
        // are taken as hourly and in order.
        for (int i = 0; i < tideWeather.getTideData().size(); i++) {
            TextView hour = new TextView(this);
            hour.setText(i + "时");
            hour.setTextColor(Color.WHITE);
            hour.setGravity(Gravity.CENTER);
            hours.add(hour);
            hourLabels.add(i + "时");
            heights.add(new Entry(Float.parseFloat(tideWeather.getTideData().get(i)), i));
        }
        LineChart1 tideChart = (LineChart1) findViewById(R.id.tide_chart);
        GridView tideGrid = (GridView) findViewById(R.id.tide_grid);
        tideChart.setGridNum(hours.size());
        showChart(tideChart, tideGrid, hourLabels, heights, hours);
        ((SyncScrollView) findViewById(R.id.tide_scroll)).setScrollView(tideChart, tideGrid);
    }

    /**
     * 曲线和下面的格子一样宽：每格六分之一屏宽加 2 像素间距(LineChart1 量宽也这样算)，滚动条下是哪一格，
     * SyncScrollView 就标出哪个值
     */
    private void showChart(BarLineChartBase<LineData> chart, GridView grid, ArrayList<String> labels,
                           ArrayList<Entry> entries, final List<View> cells) {
        chart.setData(new LineData(labels, new LineDataSet(entries, "")));
        // 格数在 setGridNum 里刚改过，要重新量一次宽
        chart.requestLayout();
        chart.invalidate();
        // Example: a 1080-pixel screen gives 180-pixel cells, so 7 cells make the grid (180+2)*7 =
        // 1274 pixels wide.
        int cellWidth = getResources().getDisplayMetrics().widthPixels / 6;
        grid.setLayoutParams(new LinearLayout.LayoutParams((cellWidth + 2) * cells.size(), ViewGroup.LayoutParams.WRAP_CONTENT));
        grid.setColumnWidth(cellWidth);
        grid.setHorizontalSpacing(2);
        grid.setNumColumns(cells.size());
        // The adapter returns the prebuilt views and ignores convertView, so each cell is the same
        // view object every time.
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return cells.size();
            }

            @Override
            public Object getItem(int position) {
                return cells.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return cells.get(position);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The size is set on every surface change, including the first.
        renderThread.setWidth(width);
        renderThread.setHeight(height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onDestroy() {
        // 让渲染线程退出 looper
        renderHandler.sendEmptyMessage(1);
        super.onDestroy();
    }

    /**
     * /User/getWeather 的返回：当前天气、每天的预报、当天的潮汐
     */
    static class WeatherBean {
        /**
         * Gson fills these by field name, and code is kept as a string, matching the "1" check in
         * initData.
         */
        String code;
        String message;
        AllWeatherinfo weather;
        ArrayList<AllWeatherinfo> list;
        TideWeather tide;
    }
}
