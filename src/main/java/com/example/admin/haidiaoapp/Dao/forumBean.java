/*
 * Holds one forum post with its author: ids, text, attachment and voice info, praise and reply
 * counts, location and distance, author profile fields and a limitNum. Every field is a primitive
 * or a String, so Java serialization can write it. Without a declared serialVersionUID, the JVM
 * derives one from the class shape, so adding or removing fields changes it. No field is checked
 * or derived from another.
 */
package com.example.admin.haidiaoapp.Dao;

import java.io.Serializable;

public class forumBean implements Serializable{
    /**
     * Coordinates are float, holding about seven significant digits, so they keep less precision
     * than a double would.
     */
    float lat;
    float lng;
    int id;
    int user_id;
    String content;
    /**
     * attachments, attachments_size and voice_length are opaque strings; nothing here splits or
     * parses them.
     */
    String attachments;
    String attachments_size;
    String voice_length;
    /**
     * have_praised is a String, not a boolean; this class does not interpret it.
     */
    String have_praised;
    /**
     * topic_type, is_deleted, sex and show_location are plain ints with no range enforced; unset
     * ones read as 0.
     */
    int topic_type;
    int is_deleted;
    int praise;
    int reply_count;
    /**
     * create_date is an int, not a long, so it can hold at most 2147483647.
     */
    int create_date;
    String username;
    String realname;
    String face_pic;
    int sex;
    /**
     * distance is a double and can be set through either setDistance overload.
     */
    double distance;
    String location;
    String video_image;
    int show_location;
    int limitNum;

    /**
     * city_name, fans_count, mobile_type and thumb are declared below their accessors; their
     * position has no effect in Java.
     */
    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    String city_name;

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    int fans_count;

    public String getMobile_type() {
        return mobile_type;
    }

    public void setMobile_type(String mobile_type) {
        this.mobile_type = mobile_type;
    }

    String mobile_type;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    String thumb;

    /**
     * There are two setDistance overloads. An int argument such as setDistance(5) picks the int
     * version by exact match and is widened to 5.0, while a double such as 5.5 picks this one.
     * Both store into the same field.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public int getShow_location() {
        return show_location;
    }

    public void setShow_location(int show_location) {
        this.show_location = show_location;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getVideo_image() {
        return video_image;
    }

    public void setVideo_image(String video_image) {
        this.video_image = video_image;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getVoice_length() {
        return voice_length;
    }

    public void setVoice_length(String voice_length) {
        this.voice_length = voice_length;
    }

    public int getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(int topic_type) {
        this.topic_type = topic_type;
    }

    public int getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getCreate_date() {
        return create_date;
    }

    public void setCreate_date(int create_date) {
        this.create_date = create_date;
    }


    public String getAttachments_size() {
        return attachments_size;
    }

    public void setAttachments_size(String attachments_size) {
        this.attachments_size = attachments_size;
    }

    public String getHave_praised() {
        return have_praised;
    }

    public void setHave_praised(String have_praised) {
        this.have_praised = have_praised;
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
}
