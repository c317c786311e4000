/*
 * Bundles one weather reading: a time string, a list of conditions, main readings, wind and a sys
 * object. Accessor names differ from the fields; for example, getTime and setTime work on dt.
 */
package com.example.admin.haidiaoapp.Dao.Weather;

import java.io.Serializable;
import java.util.ArrayList;

public class AllWeatherinfo implements Serializable {
    private String dt;
    private ArrayList<Weatherinfo> weather;
    private MainWeatherInfo main;
    private WindInfo wind;
    /**
     * Private with no accessor, so only Java deserialization or reflection can fill it.
     */
    private Sys sys;


    public String getTime() {
        return dt;
    }

    public void setTime(String dt) {
        this.dt = dt;
    }

    public ArrayList<Weatherinfo> getWeatherinfo() {
        return weather;
    }

    public void setWeatherinfo(ArrayList<Weatherinfo> weather) {
        this.weather = weather;
    }

    public MainWeatherInfo getMainWeatherInfo() {
        return main;
    }

    public void setMainWeatherInfo(MainWeatherInfo main) {
        this.main = main;
    }

    public WindInfo getWindInfo() {
        return wind;
    }

    public void setWindInfo(WindInfo wind) {
        this.wind = wind;
    }
}
