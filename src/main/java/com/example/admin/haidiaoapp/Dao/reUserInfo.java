package com.example.admin.haidiaoapp.Dao;

/**
 * 修改用户资料的返回
 */
public class reUserInfo extends CodeAndMessage {
}
