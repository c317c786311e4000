/*
 * Wraps a score response: an int code, a message string, an inner info object with a credit string
 * and a partner int, and a list of userScoreBean entries.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

public class userScoreEntity {
    public InternalClass getInfo() {
        return info;
    }

    public void setInfo(InternalClass info) {
        this.info = info;
    }

    InternalClass info;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    int code;

    public ArrayList<userScoreBean> getList() {
        return list;
    }

    public void setList(ArrayList<userScoreBean> list) {
        this.list = list;
    }

    ArrayList<userScoreBean> list;
    /**
     * InternalClass is a non-static inner class, so an instance needs an enclosing
     * userScoreEntity, as in outer.new InternalClass(), and keeps a hidden reference to it.
     */
    public class InternalClass {

        public String getCredit() {
            return credit;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        String credit;
        int partner;

        public int getPartner() {
            return partner;
        }

        public void setPartner(int partner) {
            this.partner = partner;
        }
    }

}
