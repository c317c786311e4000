/*
 * Response for travel options: status code and message plus a single ChooseTripList.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 可选的出行方式(/User/getTravelType)
 */
public class ChooseTripBean extends CodeAndMessage {
    private ChooseTripList list;

    public ChooseTripList getList() {
        return list;
    }
}
