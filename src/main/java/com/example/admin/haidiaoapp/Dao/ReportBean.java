/*
 * Report reason response whose list holds nested _ReportB items, each reusing AddressList's
 * fields.
 */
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

    /** 一个举报原因,与 AddressList 同为 id 和名字 */
    public static class _ReportB extends AddressList {
    }
}
