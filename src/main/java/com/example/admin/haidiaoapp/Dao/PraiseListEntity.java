/*
 * Praise list response: status code and message plus a list of PraiseListBean users.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 点赞列表(/User/getPraiseList)
 */
public class PraiseListEntity extends CodeAndMessage {
    private ArrayList<PraiseListBean> list;

    public ArrayList<PraiseListBean> getList() {
        return list;
    }
}
