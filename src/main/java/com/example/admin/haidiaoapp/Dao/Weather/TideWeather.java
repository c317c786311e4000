/*
 * Names a tide series and carries two independent lists, a flat tideData list and a nested data
 * list; each setter writes only its own field.
 */
package com.example.admin.haidiaoapp.Dao.Weather;

import java.io.Serializable;
import java.util.ArrayList;

public class TideWeather implements Serializable{
    private String name;
    private ArrayList<String> tideData;
    private ArrayList<ArrayList<String>> data;

    public String getName() {
        return name;
    }

    /**
     * setname, spelled with a lower-case n, is the setter for name.
     */
    public void setname(String name) {
        this.name = name;
    }

    public ArrayList<String> getTideData() {
        return tideData;
    }

    public void setTideData(ArrayList<String> data) {
        this.tideData = data;
    }

    public ArrayList<ArrayList<String>> getData() {
        return data;
    }

    public void setData(ArrayList<ArrayList<String>> data) {
        this.data = data;
    }
}
