/*
 * Rule response: status code and message plus a list of ruleBean entries.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 规则(积分规则、分享规则)
 */
public class ruleEntity extends CodeAndMessage {
    private ArrayList<ruleBean> list;

    public ArrayList<ruleBean> getList() {
        return list;
    }
}
