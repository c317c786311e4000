/*
 * Passenger order list response: status code and message plus a list of OrderBean2.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 乘客订单列表
 */
public class OrderEntity2 extends CodeAndMessage {
    private ArrayList<OrderBean2> list;

    public ArrayList<OrderBean2> getList() {
        return list;
    }
}
