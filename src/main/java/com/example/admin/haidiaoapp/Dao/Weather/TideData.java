/*
 * Holds tide chart data: a values string, an x_labels string and a list of string arrays, with no
 * checks on array length or content.
 */
package com.example.admin.haidiaoapp.Dao.Weather;

import java.util.ArrayList;

public class TideData {
     private String values;
     private String x_labels;
     private ArrayList<String[]> tide;


    public String getValues() {
        return values;
    }

    /**
     * The parameter is named day but is stored in values.
     */
    public void setValues(String day) {
        this.values = day;
    }

    public String getLabels() {
        return x_labels;
    }

    public void setLabels(String x_labels) {
        this.x_labels = x_labels;
    }

    public ArrayList<String[]> getTide() {
        return tide;
    }

    public void setTide(ArrayList<String[]> tide) {
        this.tide = tide;
    }
}
