/*
 * Nearby or searched fishing ground response with its own String code and message instead of
 * CodeAndMessage, wrapping a list of NearDiao.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 附近的钓场(/User/getSquarePoint、/User/searchFishing)
 */
public class NearDiaoInfo {
    private String code;
    private String message;
    private ArrayList<NearDiao> list;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<NearDiao> getList() {
        return list;
    }
}
