package com.example.admin.haidiaoapp.Dao;

/**
 * 车主认证状态(/User/choseAuthPage): 1未认证 2已认证 3认证失败 4审核中 5已取消
 */
public class ChoseAuthBean extends CodeAndMessage {
}
