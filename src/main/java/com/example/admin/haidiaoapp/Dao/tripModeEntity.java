/*
 * Carpool list response: status code and message plus tripModeBean entries.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 拼车列表
 */
public class tripModeEntity extends CodeAndMessage {
    private ArrayList<tripModeBean> list;

    public ArrayList<tripModeBean> getList() {
        return list;
    }
}
