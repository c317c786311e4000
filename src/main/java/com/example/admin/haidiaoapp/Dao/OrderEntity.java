/*
 * Order list response: status code and message plus OrderBean entries.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 我的订单列表
 */
public class OrderEntity extends CodeAndMessage {
    private ArrayList<OrderBean> list;

    public ArrayList<OrderBean> getList() {
        return list;
    }
}
