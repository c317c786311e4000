/*
 * Wraps the carpool rule response: the shared status code and message plus one rule body.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 拼车规则(/User/getCarPoolRule)
 */
public class CarPoolRuleBean extends CodeAndMessage {
    private CarPoolRuleList list;

    public CarPoolRuleList getList() {
        return list;
    }
}
