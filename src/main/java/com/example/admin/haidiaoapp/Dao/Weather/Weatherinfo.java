/*
 * One weather condition entry with a description and an icon name, Serializable and read-only with
 * no setters.
 */
package com.example.admin.haidiaoapp.Dao.Weather;

import java.io.Serializable;

/**
 * 天气状况(weather[] 中的一项)
 */
public class Weatherinfo implements Serializable {
    private String description;    //天气描述
    private String icon;    //天气图标名

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
