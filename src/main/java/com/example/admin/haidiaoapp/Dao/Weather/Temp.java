/*
 * Keeps a day's temperature with its high and low as unparsed strings; unlike MainWeatherInfo it
 * is not Serializable.
 */
package com.example.admin.haidiaoapp.Dao.Weather;

public class Temp {
    private String day;     //当天温度
    private String max;    //最高气温
    private String min;   //最低气温

    public String getDayTemp() {
        return day;
    }

    public void setDayTemp(String day) {
        this.day = day;
    }

    /**
     * Mintemp maps to the min field and Maxtemp to max.
     */
    public String getMintemp() {
        return min;
    }

    public void setMintemp(String min) {
        this.min = min;
    }

    public String getMaxtemp() {
        return max;
    }

    public void setMaxtemp(String max) {
        this.max = max;
    }



}
