/*
 * Holds a process-wide weather string in a static field; the last setWeather call wins, and Java
 * serialization does not save static fields.
 */
package com.example.admin.haidiaoapp.Dao.Weather;

import java.io.Serializable;

public class WType implements Serializable {
   public static String weather = "默认天气";
   public  static void setWeather(String w){
       weather = w;
    };
    public static String getWeather(){
        return weather;
    }
}
