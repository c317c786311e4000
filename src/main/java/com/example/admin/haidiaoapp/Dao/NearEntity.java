/*
 * Nearby activity response: status code and message plus a list of ActiveInfo.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 附近的活动(/User/nearByActivity)
 */
public class NearEntity extends CodeAndMessage {
    private ArrayList<ActiveInfo> list;

    public ArrayList<ActiveInfo> getList() {
        return list;
    }
}
