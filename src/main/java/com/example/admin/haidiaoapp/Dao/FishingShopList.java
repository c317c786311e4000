/*
 * Nearby tackle shop response: status code and message plus a list of FishingShopBean.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 附近的渔具店(/User/getFishingShop)
 */
public class FishingShopList extends CodeAndMessage {
    private ArrayList<FishingShopBean> list;

    public ArrayList<FishingShopBean> getList() {
        return list;
    }
}
