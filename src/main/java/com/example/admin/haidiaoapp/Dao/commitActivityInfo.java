/*
 * Activity publish response: status code and message plus the new activity's int id.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 发布活动的返回(/User/opeActivity)
 */
public class commitActivityInfo extends CodeAndMessage {
    private int activity_id;

    public int getActivity_id() {
        return activity_id;
    }
}
