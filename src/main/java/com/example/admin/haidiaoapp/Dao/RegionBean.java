package com.example.admin.haidiaoapp.Dao;

/**
 * 选择地区中的一项,与登录时的 AddressList 同为 /User/choseAddress 的一项
 */
public class RegionBean extends AddressList {
}
