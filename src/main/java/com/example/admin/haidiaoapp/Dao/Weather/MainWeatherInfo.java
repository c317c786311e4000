/*
 * Holds the main weather readings as strings: current temperature, humidity, and the low and high.
 * Nothing is parsed or range-checked, so any numeric conversion happens outside this class.
 */
package com.example.admin.haidiaoapp.Dao.Weather;

import java.io.Serializable;

public class MainWeatherInfo implements Serializable {
    private String temp;     //当前温度
    private String humidity;     //湿度
    private String temp_min;    //最低气温
    private String temp_max;    //最高气温

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    /**
     * getHum and setHum read and write the humidity field despite the shorter name.
     */
    public String getHum() {
        return humidity;
    }

    public void setHum(String humidity) {
        this.humidity = humidity;
    }

    public String getTemp_Min() {
        return temp_min;
    }

    public void setTemp_Min(String temp_min) {
        this.temp_min = temp_min;
    }


    public String getTemp_Max() {
        return temp_max;
    }

    public void setTemp_Max(String temp_max) {
        this.temp_max = temp_max;
    }
}
