/*
 * One order in the user's order list, joining activity id and title, a user's avatar and name,
 * order number and dates, and the car owner's mobile, car number and type.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 我的订单中的一条
 */
public class OrderBean {
    /**
     * oid identifies the order itself; activity_id points to the activity it belongs to.
     */
    private int oid;
    private int activity_id;
    private String face_pic;
    private int sex;
    private String title;
    /**
     * create_date and pay_date are kept as unparsed Strings.
     */
    private String create_date;
    private String username;
    private String order_sn;
    private String pay_date;
    /**
     * Read through isShow; a boolean left unset defaults to false.
     */
    private boolean show;
    private String carOwnerMobile;
    private String car_number;
    private String car_type;

    public int getOid() {
        return oid;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public String getFace_pic() {
        return face_pic;
    }

    public int getSex() {
        return sex;
    }

    public String getTitle() {
        return title;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getUsername() {
        return username;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPay_date() {
        return pay_date;
    }

    public boolean isShow() {
        return show;
    }

    public String getCarOwnerMobile() {
        return carOwnerMobile;
    }

    public String getCar_number() {
        return car_number;
    }

    public String getCar_type() {
        return car_type;
    }
}
