/*
 * User record returned with the status code after sign-in and related flows, carrying the session
 * token, profile, address parts, invite code, user type and credit values. All fields are
 * read-only, with no setters.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 登录、注册、找回密码、第三方绑定返回的用户信息
 */
public class userInfo extends CodeAndMessage {
    private int id;
    /**
     * token and password are returned as received, with no processing in this class.
     */
    private String token;
    private String password;
    private String username;
    private String face_pic;
    /**
     * verify_status, sex and user_type are int codes not interpreted in this class.
     */
    private int verify_status;
    private int sex;
    private String province;
    private String city;
    private String district;
    private int invite_code;
    private int user_type;
    /**
     * car_credit is an int while credit is a String, so credit must be parsed before arithmetic.
     */
    private int car_credit;
    private String credit;
    private String home_page_bg;
    /**
     * Read through isBind; a boolean left unset defaults to false.
     */
    private boolean bind;

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public String getFace_pic() {
        return face_pic;
    }

    public int getVerify_status() {
        return verify_status;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public int getInvite_code() {
        return invite_code;
    }

    public int getUser_type() {
        return user_type;
    }

    public int getCar_credit() {
        return car_credit;
    }

    public String getCredit() {
        return credit;
    }

    public String getHome_page_bg() {
        return home_page_bg;
    }

    public boolean isBind() {
        return bind;
    }
}
