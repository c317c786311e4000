/*
 * Carpool list response with its own String code and message rather than extending CodeAndMessage,
 * so callers compare code as text and read a list of ChooseWayList.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 拼车列表(/User/choseTripType)
 */
public class ChooseWayInfo {
    private String code;
    private String message;
    private ArrayList<ChooseWayList> list;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<ChooseWayList> getList() {
        return list;
    }
}
