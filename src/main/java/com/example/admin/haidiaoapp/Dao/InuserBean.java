/*
 * Insurance response: status code and message plus one InuserList holder.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 保险信息(/User/showPolicyInfo)
 */
public class InuserBean extends CodeAndMessage {
    private InuserList list;

    public InuserList getList() {
        return list;
    }
}
