/*
 * Holds one record of 22 private fields with pass-through accessors and a toString that lists all
 * 22 in declaration order. Instances are Serializable, and no field is transient. Counts such as
 * contain_number, leaves_number, have_pay, no_pay and have_user are stored side by side without
 * any check that they agree, so the getters report whatever a setter last stored.
 */
package com.example.admin.haidiaoapp.Dao;

import java.io.Serializable;

public class ChooseWayList implements Serializable {

    private int id;
    private int user_id;
    private int activity_id;
    private int type;
    private int contain_number;
    private int leaves_number;
    private String car_location;
    private String travel_time;
    private String cost;
    private String username;
    private String realname;
    private String face_pic;
    /**
     * Stored independently of the number fields: is_full is not computed from contain_number or
     * leaves_number, so callers must set it themselves when those change.
     */
    private boolean is_full;
    /**
     * An ordinary int named order; no sorting or comparison behaviour is attached to it here.
     */
    private int order;
    private String btn_text;
    private int have_pay;
    private int no_pay;
    private int have_user;
    private String mobile;
    private int car_credit;
    /**
     * car_type is a String in this class but an int in ActiveInfo, so copying it between the two
     * needs a conversion.
     */
    private String car_type;
    private String car_number;

    /**
     * Strings are quoted and nulls print as 'null'; for id=4 with no username the text starts
     * ChooseWayList{id=4, user_id=0, and later contains username='null'; mobile is part of the
     * output.
     */
    @Override
    public String toString() {
        return "ChooseWayList{" +
                "id=" + id +
                ", user_id=" + user_id +
                ", activity_id=" + activity_id +
                ", type=" + type +
                ", contain_number=" + contain_number +
                ", leaves_number=" + leaves_number +
                ", car_location='" + car_location + '\'' +
                ", travel_time='" + travel_time + '\'' +
                ", cost='" + cost + '\'' +
                ", username='" + username + '\'' +
                ", realname='" + realname + '\'' +
                ", face_pic='" + face_pic + '\'' +
                ", is_full=" + is_full +
                ", order=" + order +
                ", btn_text='" + btn_text + '\'' +
                ", have_pay=" + have_pay +
                ", no_pay=" + no_pay +
                ", have_user=" + have_user +
                ", mobile='" + mobile + '\'' +
                ", car_credit=" + car_credit +
                ", car_type='" + car_type + '\'' +
                ", car_number='" + car_number + '\'' +
                '}';
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public int getCar_credit() {
        return car_credit;
    }

    public void setCar_credit(int car_credit) {
        this.car_credit = car_credit;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * contain_number and leaves_number have separate setters; nothing here relates the two, so
     * values such as 4 and 6 are stored exactly as given.
     */
    public int getContain_number() {
        return contain_number;
    }

    public void setContain_number(int contain_number) {
        this.contain_number = contain_number;
    }

    public int getLeaves_number() {
        return leaves_number;
    }

    public void setLeaves_number(int leaves_number) {
        this.leaves_number = leaves_number;
    }

    public String getCar_location() {
        return car_location;
    }

    public void setCar_location(String car_location) {
        this.car_location = car_location;
    }

    public String getTravel_time() {
        return travel_time;
    }

    public void setTravel_time(String travel_time) {
        this.travel_time = travel_time;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getFace_pic() {
        return face_pic;
    }

    public void setFace_pic(String face_pic) {
        this.face_pic = face_pic;
    }

    /**
     * The getter for is_full is named is_full() and the setter setIs_full, so callers must use
     * these exact names.
     */
    public boolean is_full() {
        return is_full;
    }

    public void setIs_full(boolean is_full) {
        this.is_full = is_full;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    /**
     * have_pay and no_pay are independent ints; their sum is not checked against have_user.
     */
    public int getHave_pay() {
        return have_pay;
    }

    public void setHave_pay(int have_pay) {
        this.have_pay = have_pay;
    }

    public int getNo_pay() {
        return no_pay;
    }

    public void setNo_pay(int no_pay) {
        this.no_pay = no_pay;
    }

    public int getHave_user() {
        return have_user;
    }

    public void setHave_user(int have_user) {
        this.have_user = have_user;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
