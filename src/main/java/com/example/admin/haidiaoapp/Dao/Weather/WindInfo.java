/*
 * Wind data holding only the speed, kept as a String rather than a number.
 */
package com.example.admin.haidiaoapp.Dao.Weather;

import java.io.Serializable;

/**
 * 风
 */
public class WindInfo implements Serializable {
    private String speed;    //风速(米/秒)

    public String getSpeed() {
        return speed;
    }
}
