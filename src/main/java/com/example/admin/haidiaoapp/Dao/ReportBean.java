package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 举报原因(/Public/getCommonClass)
 */
public class ReportBean extends CodeAndMessage {
    private ArrayList<_ReportB> list;

    public ArrayList<_ReportB> getList() {
        return list;
    }

    public static class _ReportB {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
