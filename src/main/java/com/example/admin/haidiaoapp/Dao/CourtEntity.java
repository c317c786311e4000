/*
 * Fishing-spot list response: status code and message plus an ArrayList of CourtBean entries.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 钓场列表(/User/getAllFishing)
 */
public class CourtEntity extends CodeAndMessage {
    private ArrayList<CourtBean> list;

    public ArrayList<CourtBean> getList() {
        return list;
    }
}
