/*
 * Region list response: code and message come from CodeAndMessage, and the regions sit in list.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 地区列表(/User/choseAddress)
 */
public class AddressBean extends CodeAndMessage {
    private ArrayList<AddressList> list;

    public ArrayList<AddressList> getList() {
        return list;
    }
}
