/*
 * Nearby tackle shop response with a String code and no message field, wrapping a list of
 * EquipList shops.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 附近的渔具店(/User/equipList)
 */
public class EquipInfo {
    private String code;
    private ArrayList<EquipList> list;

    public String getCode() {
        return code;
    }

    public ArrayList<EquipList> getList() {
        return list;
    }
}
