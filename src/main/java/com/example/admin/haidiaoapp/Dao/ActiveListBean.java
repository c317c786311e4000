/*
 * Carries one list entry's data as fields with pass-through getters and setters, plus three public
 * int constants. It is Serializable, and since no field is transient, all fields, including those
 * declared further down, travel with a serialized instance. Fields are declared in several places,
 * some among the accessors; Java allows accessors above the fields they use, so position carries
 * no meaning. toString reports only a subset of the fields.
 */
package com.example.admin.haidiaoapp.Dao;

import java.io.Serializable;

public class ActiveListBean implements Serializable {

    private int id;
    private int user_id;
    private int fishing_id;
    private String title;
    private String instruction;
    private String activity_address;
    private String attachments;
    private String org_mobile;
    private String cost;
    private int start_time;
    private int end_time;
    private int type;
    private int activity_status;
    private int status;
    private int max_number;
    private String comment;
    private String create_date;
    private int count;
    private float lat;
    private float lng;
    private int min_number;
    /**
     * total_num (String) and totalNum (int) are separate fields with separate accessors; setting
     * one never changes the other, so code that reads both must keep them in step itself.
     */
    private String total_num;
    private int totalNum;
    /**
     * These package-private fields, cancelBtn through basan_id, can be read and written directly
     * by other classes in the Dao package, bypassing the accessors.
     */
    boolean cancelBtn;
    boolean isPay;
    String carPoolId;
    /**
     * distance is stored independently of lat and lng; no method here computes it.
     */
    private float distance;
    private String face_pic;
    String fishing_name;
    String resort;
    String basan_title;
    int basan_id;


    /**
     * Compile-time constants: callers compiled against them copy the values 1, 2 and 3 into their
     * own code, so a changed value here takes effect only once those callers are recompiled.
     */
    public static final int APPROVING = 1;
    public static final int APPROVEMENT_SUCCUSS = 2;
    public static final int APPROVEMENT_FAILED = 3;

    public String getFace_pic() {
        return face_pic;
    }

    public void setFace_pic(String face_pic) {
        this.face_pic = face_pic;
    }

    public int getBasan_id() {
        return basan_id;
    }

    public void setBasan_id(int basan_id) {
        this.basan_id = basan_id;
    }

    public String getResort() {
        return resort;
    }

    public void setResort(String resort) {
        this.resort = resort;
    }

    public String getFishing_name() {
        return fishing_name;
    }

    public void setFishing_name(String fishing_name) {
        this.fishing_name = fishing_name;
    }

    public String getBasan_title() {
        return basan_title;
    }

    public void setBasan_title(String basan_title) {
        this.basan_title = basan_title;
    }

    public String getCarPoolId() {
        return carPoolId;
    }

    public void setCarPoolId(String carPoolId) {
        this.carPoolId = carPoolId;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    public boolean isCancelBtn() {
        return cancelBtn;
    }

    public void setCancelBtn(boolean cancelBtn) {
        this.cancelBtn = cancelBtn;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    /**
     * btn is declared here, between accessors; its getBtn and setBtn pair appears further down.
     */
    private String btn;

    public int getMin_number() {
        return min_number;
    }

    public void setMin_number(int min_number) {
        this.min_number = min_number;
    }

    private int enroll_time;

    private int trip_type;

    private int carpooling_ext;

    private int carpooling_id;

    /**
     * pay_status (int) and isPay (boolean) are separate fields; the class does not keep them
     * consistent with each other.
     */
    private int pay_status;

    private int is_reminded;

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

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * getAid and getActivity_id read fields that are declared only below these methods; this is
     * legal because all instance fields exist before any instance method runs.
     */
    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public int getEnroll_time() {
        return enroll_time;
    }

    public void setEnroll_time(int enroll_time) {
        this.enroll_time = enroll_time;
    }

    public int getTrip_type() {
        return trip_type;
    }

    public void setTrip_type(int trip_type) {
        this.trip_type = trip_type;
    }

    public int getCarpooling_ext() {
        return carpooling_ext;
    }

    public void setCarpooling_ext(int carpooling_ext) {
        this.carpooling_ext = carpooling_ext;
    }

    public int getCarpooling_id() {
        return carpooling_id;
    }

    public void setCarpooling_id(int carpooling_id) {
        this.carpooling_id = carpooling_id;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public int getIs_reminded() {
        return is_reminded;
    }

    public void setIs_reminded(int is_reminded) {
        this.is_reminded = is_reminded;
    }

    public String getBtn() {
        return btn;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    /**
     * activity_id and aid are independent ints; nothing here derives one from the other or from
     * id.
     */
    private int activity_id;
    private int aid;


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

    public int getId() {
        return id;
    }

    /**
     * Like every setter here, it stores whatever value is passed, including 0 or negatives; the
     * class has no range checks.
     */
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Prints only the sixteen fields from id to count, so lat, lng, distance, min_number, the
     * payment and carpooling fields, btn, aid and activity_id never appear in its output; for id=3
     * and title "x" it begins ActiveListBean{id=3, user_id=0, fishing_id=0, title='x'.
     */
    @Override
    public String toString() {
        return "ActiveListBean{" +
                "id=" + id +
                ", user_id=" + user_id +
                ", fishing_id=" + fishing_id +
                ", title='" + title + '\'' +
                ", instruction='" + instruction + '\'' +
                ", activity_address='" + activity_address + '\'' +
                ", attachments='" + attachments + '\'' +
                ", org_mobile='" + org_mobile + '\'' +
                ", cost='" + cost + '\'' +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                ", type=" + type +
                ", activity_status=" + activity_status +
                ", status=" + status +
                ", max_number=" + max_number +
                ", count=" + count +
                '}';
    }
}
