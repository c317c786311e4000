/*
 * Avatar upload response with a String code and message and the face_pic value for the newly
 * stored image.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 上传头像的返回(/User/uploadUserImg)
 */
public class PostHeadPic {
    private String code;
    private String message;
    private String face_pic;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getFace_pic() {
        return face_pic;
    }
}
