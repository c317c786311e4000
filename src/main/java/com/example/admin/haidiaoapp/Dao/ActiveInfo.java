/*
 * Holds one record's data as private fields, each exposed through a getter and setter pair that
 * stores or returns the value unchanged, with no validation or derived values. It implements
 * Serializable, and because no field is transient, every field travels with a serialized instance.
 * toString assembles every field into one line for logging. Unset fields keep Java defaults: 0 for
 * int, 0.0 for float, false for boolean, and null for String and for the boxed Boolean canEnroll.
 */
package com.example.admin.haidiaoapp.Dao;

import java.io.Serializable;

public class ActiveInfo implements Serializable {

    private int id;
    private String sex;
    private int user_id;
    private int fishing_id;
    private String fishing_name;
    private String title;
    /**
     * Stored as float, so for a longitude between 64 and 128 adjacent float values are 2^-17,
     * about 0.0000076, apart, and digits past the fifth decimal place are rounded away.
     */
    private float lat;
    private float lng;
    private String instruction;
    private String activity_address;
    private String attachments;
    private String org_mobile;
    private String cost;
    private String cost_desp;
    /**
     * Held as int, so a value above 2,147,483,647 cannot be stored; the setters take int, and
     * callers must narrow any wider value themselves.
     */
    private int start_time;
    private int end_time;
    private int type;
    private int activity_status;
    private int status;
    private int max_number;
    private int min_number;
    private String comment;
    private String create_date;
    private String update_date;
    /**
     * A String here, unlike the int count in ActiveListBean, so moving a value between the two
     * classes needs Integer.parseInt or String.valueOf.
     */
    private String count;
    private float distance;
    private String haveEnroll;
    private String face_pic;
    /**
     * Boxed Boolean, so it starts as null and getCanEnroll can return null; unboxing that result,
     * as in if (info.getCanEnroll()), throws NullPointerException.
     */
    private Boolean canEnroll;
    private int enroll_type;
    private int isFishing;
    /**
     * Primitive boolean, so its getter follows the isX form (isShowMobile), while the boxed
     * canEnroll uses getCanEnroll.
     */
    private boolean showMobile;
    private String username;
    private String travel_type;
    private int car_type;
    private String car_location;
    private int top;

    private String resort;
    /**
     * Package-private rather than private, so classes in the Dao package can read and write
     * resort_lat and resort_lng directly without going through the accessors.
     */
    float resort_lat;
    float resort_lng;


    public String getUsername() {
        return username;
    }

    /**
     * Setters assign without checks, so null, empty or negative values are stored exactly as
     * passed.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public float getResort_lat() {
        return resort_lat;
    }

    public void setResort_lat(float resort_lat) {
        this.resort_lat = resort_lat;
    }

    public float getResort_lng() {
        return resort_lng;
    }

    public void setResort_lng(float resort_lng) {
        this.resort_lng = resort_lng;
    }

    public String getResort() {
        return resort;
    }

    public void setResort(String resort) {
        this.resort = resort;
    }

    public String getTravel_type() {
        return travel_type;
    }

    public void setTravel_type(String travel_type) {
        this.travel_type = travel_type;
    }

    public int getCar_type() {
        return car_type;
    }

    public void setCar_type(int car_type) {
        this.car_type = car_type;
    }

    public String getCar_location() {
        return car_location;
    }

    public void setCar_location(String car_location) {
        this.car_location = car_location;
    }

    public boolean isShowMobile() {
        return showMobile;
    }

    public void setShowMobile(boolean showMobile) {
        this.showMobile = showMobile;
    }

    /**
     * Returns the raw int; the class attaches no meaning to particular values and does not
     * restrict them to 0 or 1.
     */
    public int getIsFishing() {
        return isFishing;
    }

    public void setIsFishing(int isFishing) {
        this.isFishing = isFishing;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getEnroll_type() {
        return enroll_type;
    }

    public void setEnroll_type(int enroll_type) {
        this.enroll_type = enroll_type;
    }

    public Boolean getCanEnroll() {
        return canEnroll;
    }

    public void setCanEnroll(Boolean canEnroll) {
        this.canEnroll = canEnroll;
    }

    public String getFace_pic() {
        return face_pic;
    }

    public void setFace_pic(String face_pic) {
        this.face_pic = face_pic;
    }

    public String getHaveEnroll() {
        return haveEnroll;
    }

    public void setHaveEnroll(String haveEnroll) {
        this.haveEnroll = haveEnroll;
    }

    /**
     * distance is a plain stored float; nothing here computes it from lat and lng, so it reports
     * only what setDistance last stored.
     */
    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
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

    public int getFishing_id() {
        return fishing_id;
    }

    public void setFishing_id(int fishing_id) {
        this.fishing_id = fishing_id;
    }

    public String getFishing_name() {
        return fishing_name;
    }

    public void setFishing_name(String fishing_name) {
        this.fishing_name = fishing_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getActivity_address() {
        return activity_address;
    }

    public void setActivity_address(String activity_address) {
        this.activity_address = activity_address;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getOrg_mobile() {
        return org_mobile;
    }

    public void setOrg_mobile(String org_mobile) {
        this.org_mobile = org_mobile;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCost_desp() {
        return cost_desp;
    }

    public void setCost_desp(String cost_desp) {
        this.cost_desp = cost_desp;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getActivity_status() {
        return activity_status;
    }

    public void setActivity_status(int activity_status) {
        this.activity_status = activity_status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMax_number() {
        return max_number;
    }

    public void setMax_number(int max_number) {
        this.max_number = max_number;
    }

    public int getMin_number() {
        return min_number;
    }

    public void setMin_number(int min_number) {
        this.min_number = min_number;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * String fields are wrapped in single quotes and numbers are not, and nulls print as the word
     * null; for id=7 with sex unset, the output starts ActiveInfo{id=7, sex='null', user_id=0, and
     * the last three entries are resort, resort_lat and resort_lng.
     */
    @Override
    public String toString() {
        return "ActiveInfo{" +
                "id=" + id +
                ", sex='" + sex + '\'' +
                ", user_id=" + user_id +
                ", fishing_id=" + fishing_id +
                ", fishing_name='" + fishing_name + '\'' +
                ", title='" + title + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", instruction='" + instruction + '\'' +
                ", activity_address='" + activity_address + '\'' +
                ", attachments='" + attachments + '\'' +
                ", org_mobile='" + org_mobile + '\'' +
                ", cost='" + cost + '\'' +
                ", cost_desp='" + cost_desp + '\'' +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                ", type=" + type +
                ", activity_status=" + activity_status +
                ", status=" + status +
                ", max_number=" + max_number +
                ", min_number=" + min_number +
                ", comment='" + comment + '\'' +
                ", create_date='" + create_date + '\'' +
                ", update_date='" + update_date + '\'' +
                ", count='" + count + '\'' +
                ", distance=" + distance +
                ", haveEnroll='" + haveEnroll + '\'' +
                ", face_pic='" + face_pic + '\'' +
                ", canEnroll=" + canEnroll +
                ", enroll_type=" + enroll_type +
                ", isFishing=" + isFishing +
                ", showMobile=" + showMobile +
                ", username='" + username + '\'' +
                ", travel_type='" + travel_type + '\'' +
                ", car_type=" + car_type +
                ", car_location='" + car_location + '\'' +
                ", top=" + top +
                ", resort='" + resort + '\'' +
                ", resort_lat=" + resort_lat +
                ", resort_lng=" + resort_lng +
                '}';
    }
}
