/*
 * Pairs an int bitmap id with a text string for one item; the setters store values without any
 * checks.
 */
package com.example.admin.haidiaoapp.Dao;

public class LeftInfo {
    int bitmapID;
    String itemInfo;

    public String getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(String itemInfo) {
        this.itemInfo = itemInfo;
    }

    public int getBitmapID() {
        return bitmapID;
    }

    public void setBitmapID(int bitmap) {
        this.bitmapID = bitmap;
    }
}
