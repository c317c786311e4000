/*
 * One passenger's order under an activity: avatar, name, mobile number, order number and payment
 * date, all read-only Strings with no setters.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 一个活动下的一个乘客订单
 */
public class OrderBean_Bean {
    private String face_pic;
    private String username;
    private String mobile;
    private String order_sn;
    private String pay_date;

    public String getFace_pic() {
        return face_pic;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPay_date() {
        return pay_date;
    }
}
