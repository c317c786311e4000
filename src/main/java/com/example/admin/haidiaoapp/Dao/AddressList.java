/*
 * One region entry: a numeric id plus its display name.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 一个省、市或区
 */
public class AddressList {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
