/*
 * Policy holder's real name and ID card number as plain read-only Strings.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 投保人
 */
public class InuserList {
    private String realname;
    private String id_card;

    public String getRealname() {
        return realname;
    }

    public String getId_card() {
        return id_card;
    }
}
