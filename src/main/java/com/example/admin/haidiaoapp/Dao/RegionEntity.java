/*
 * Region list response: status code and message plus RegionBean entries.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 地区列表(/User/choseAddress)
 */
public class RegionEntity extends CodeAndMessage {
    private ArrayList<RegionBean> list;

    public ArrayList<RegionBean> getList() {
        return list;
    }
}
