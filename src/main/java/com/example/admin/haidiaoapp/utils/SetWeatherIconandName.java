/*
 * Turns an English weather description into a Chinese label and a matching drawable on two given
 * views. The constructor stores the text, fallback image path and views, and initialises the
 * shared constant.imageLoader if nothing has yet. The two Set methods then run an ordered chain of
 * equals and contains tests, one picking small drawables and the other large ones. Text with no
 * match is shown as-is, with the fallback path loaded through the image loader. getTodayWeather
 * reads back whatever label the last Set call left in the text view.
 */
package com.example.admin.haidiaoapp.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class SetWeatherIconandName {

    /**
     * Used only to build the image-loader configuration in the constructor; neither Set method
     * reads it.
     */
    private Context context;
    /**
     * Matched case-sensitively, so e.g. "Clear Sky" with capitals falls through to the fallback
     * branch.
     */
    private String weather;
    /**
     * Image URI loaded into the icon only when no weather case matches.
     */
    private String avatarPath;
    private TextView weatherName;
    private ImageView weatherIcon;

    public SetWeatherIconandName(Context context, String weather, String avatarPath,
                                 TextView weatherName, ImageView weatherIcon) {
        this.context = context;
        this.weatherName = weatherName;
        this.weatherIcon = weatherIcon;
        this.weather = weather;
        this.avatarPath = avatarPath;

        // One-time setup of the shared loader with a default configuration; later instances find
        // it non-null and reuse it, so the first caller's context builds the config.
        if (constant.imageLoader == null) {
            constant.imageLoader = ImageLoader.getInstance();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
            constant.imageLoader.init(config);
        }
    }

    /**
     * Sets a small (_s) drawable as the icon's background and the label text. The tests run top to
     * bottom and the first hit wins.
     */
    public void SetWeatherIconandName() {
        // Any exception is swallowed; with a null weather string the first equals throws, so
        // neither view is changed.
        try {
            if (weather.equals("sky is clear") || weather.equals("clear sky")) { // 晴天
                weatherIcon.setBackgroundResource(R.drawable.w_sunshine_s);
                weatherName.setText("晴");

            } else if (weather.equals("few clouds")) {// 多云
                weatherIcon.setBackgroundResource(R.drawable.w_cloudy_s);
                weatherName.setText("多云");
            } else if (weather.equals("light snow")) {// 小雪
                weatherIcon.setBackgroundResource(R.drawable.w_light_snow_s);
                weatherName.setText("小雪");
            } else if (weather.equals("moderate snow")) {// 中雪
                weatherIcon.setBackgroundResource(R.drawable.w_middle_snow_s);
                weatherName.setText("中雪");
            } else if (weather.contains("heavy snow")) {// 大雪
                weatherIcon.setBackgroundResource(R.drawable.w_snowstorm_s);
                weatherName.setText("大雪");
            } else if (weather.contains("snow")) {// 雪
                weatherIcon.setBackgroundResource(R.drawable.w_middle_snow_s);
                weatherName.setText("雪");
            } else if (weather.equals("light rain")) {// 小雨
                weatherIcon.setBackgroundResource(R.drawable.w_light_rain_s);
                weatherName.setText("小雨");
            } else if (weather.equals("rain")) {// 雨
                weatherIcon.setBackgroundResource(R.drawable.w_middle_rain_s);
                weatherName.setText("雨");

            } else if (weather.equals("scattered clouds")) {// 多云
                weatherIcon.setBackgroundResource(R.drawable.w_overcast_s);
                weatherName.setText("多云");
            } else if (weather.contains("overcast clouds")) {//阴天
                weatherIcon.setBackgroundResource(R.drawable.w_overcast_s);
                weatherName.setText("阴");

            } else if (weather.equals("broken clouds")) {//阴天
                weatherIcon.setBackgroundResource(R.drawable.w_overcast_s);
                weatherName.setText("阴");

            } else if (weather.equals("moderate rain")) {// 中雨
                weatherIcon.setBackgroundResource(R.drawable.w_middle_rain_s);
                weatherName.setText("中雨");
            } else if (weather.contains("heavy rain")) {// 大雨
                weatherIcon.setBackgroundResource(R.drawable.w_rainstorm_s);
                weatherName.setText("大雨");
            } else if (weather.contains("intensity rain")) {// 阵雨
                weatherIcon.setBackgroundResource(R.drawable.w_rainstorm_s);
                weatherName.setText("阵雨");
            } else if (weather.contains("thunderstorm with light rain")) {// 雷阵雨
                weatherIcon.setBackgroundResource(R.drawable.w_thundershower_s);
                weatherName.setText("雷阵雨");
            } else if (weather.equals("fog")) {// 雾
                weatherIcon.setBackgroundResource(R.drawable.w_fog_s);
                weatherName.setText("雾");

            } else if (weather.equals("haze")) {// 霾
                weatherIcon.setBackgroundResource(R.drawable.w_fog_s);
                weatherName.setText("霾");
            } else if (weather.equals("mist")) {// 薄雾
                weatherIcon.setBackgroundResource(R.drawable.w_fog_s);
                weatherName.setText("薄雾");
            } else {
                // Fallback: the icon shows the image at avatarPath and the label shows the
                // untranslated description.
                constant.imageLoader.displayImage(avatarPath, weatherIcon);
                weatherName.setText(weather);
            }
        } catch (Exception ee) {

        }
    }

    /**
     * Same mapping with the large drawables (names without _s); the broken and overcast tests are
     * swapped in order, which changes nothing since both yield 阴 with the overcast icon.
     */
    public void SetBigWeatherIconandName() {
        try {
            if (weather.equals("sky is clear") || weather.equals("clear sky")) { // 晴天
                weatherIcon.setBackgroundResource(R.drawable.w_sunshine);
                weatherName.setText("晴");

            } else if (weather.equals("few clouds")) {// 多云
                weatherIcon.setBackgroundResource(R.drawable.w_cloudy);
                weatherName.setText("多云");
            } else if (weather.equals("light snow")) {// 小雪
                weatherIcon.setBackgroundResource(R.drawable.w_light_snow);
                weatherName.setText("小雪");
            } else if (weather.equals("moderate snow")) {// 中雪
                weatherIcon.setBackgroundResource(R.drawable.w_middle_snow);
                weatherName.setText("中雪");
            } else if (weather.contains("heavy snow")) {// 大雪
                weatherIcon.setBackgroundResource(R.drawable.w_snowstorm);
                weatherName.setText("大雪");
            } else if (weather.contains("snow")) {// 雪
                weatherIcon.setBackgroundResource(R.drawable.w_middle_snow);
                weatherName.setText("雪");
            } else if (weather.equals("light rain")) {// 小雨
                weatherIcon.setBackgroundResource(R.drawable.w_light_rain);
                weatherName.setText("小雨");
            } else if (weather.equals("rain")) {// 雨
                weatherIcon.setBackgroundResource(R.drawable.w_middle_rain);
                weatherName.setText("雨");

            } else if (weather.equals("scattered clouds")) {// 多云
                weatherIcon.setBackgroundResource(R.drawable.w_overcast);
                weatherName.setText("多云");
            } else if (weather.equals("broken clouds")) {//阴天
                weatherIcon.setBackgroundResource(R.drawable.w_overcast);
                weatherName.setText("阴");

            } else if (weather.contains("overcast clouds")) {//阴天
                weatherIcon.setBackgroundResource(R.drawable.w_overcast);
                weatherName.setText("阴");

            } else if (weather.equals("moderate rain")) {// 中雨
                weatherIcon.setBackgroundResource(R.drawable.w_middle_rain);
                weatherName.setText("中雨");
            } else if (weather.contains("heavy rain")) {// 大雨
                weatherIcon.setBackgroundResource(R.drawable.w_rainstorm);
                weatherName.setText("大雨");
            } else if (weather.contains("intensity rain")) {// 阵雨
                weatherIcon.setBackgroundResource(R.drawable.w_rainstorm);
                weatherName.setText("阵雨");
            } else if (weather.contains("thunderstorm with light rain")) {// 雷阵雨
                weatherIcon.setBackgroundResource(R.drawable.w_thundershower);
                weatherName.setText("雷阵雨");
            } else if (weather.equals("fog")) {// 雾
                weatherIcon.setBackgroundResource(R.drawable.w_fog);
                weatherName.setText("雾");

            } else if (weather.equals("haze")) {// 霾
                weatherIcon.setBackgroundResource(R.drawable.w_fog);
                weatherName.setText("霾");
            } else if (weather.equals("mist")) {// 薄雾
                weatherIcon.setBackgroundResource(R.drawable.w_fog);
                weatherName.setText("薄雾");
            } else {
                constant.imageLoader.displayImage(avatarPath, weatherIcon);
                weatherName.setText(weather);
            }
        } catch (Exception ee) {

        }

    }
    /**
     * Returns the trimmed label, e.g. "晴" after a clear-sky match; before any Set call it is
     * whatever the TextView already held.
     */
    public String getTodayWeather(){
        return weatherName.getText().toString().trim();
    }
}
