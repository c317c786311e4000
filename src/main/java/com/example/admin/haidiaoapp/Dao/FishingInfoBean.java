/*
 * Fishing ground detail response with a String code and message, and the detail itself in a nested
 * Info under the field list. Both the outer class and Info are Serializable, so the whole object
 * graph, including the basan list of DiaoDianBean, has to be serializable for Java serialization
 * to succeed.
 */
package com.example.admin.haidiaoapp.Dao;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 钓场详情(/User/fishingInfo)
 */
public class FishingInfoBean implements Serializable {
    private String code;
    private String message;
    /**
     * Despite its name this holds a single Info, not a collection.
     */
    private Info list;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Info getList() {
        return list;
    }

    public static class Info implements Serializable {
        private int id;
        private int pid;
        private String name;
        private String city_name;
        private double lat;
        private double lng;
        /**
         * credit is a float here, unlike the int or String credit fields in other beans.
         */
        private float credit;
        private String introduction;
        /**
         * Read through isHaveActivity; a boolean left unset defaults to false.
         */
        private boolean haveActivity;
        private ArrayList<DiaoDianBean> basan;

        public int getId() {
            return id;
        }

        /**
         * The getter is spelled getPId for the pid field.
         */
        public int getPId() {
            return pid;
        }

        public String getName() {
            return name;
        }

        public String getCity_name() {
            return city_name;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public float getCredit() {
            return credit;
        }

        public String getIntroduction() {
            return introduction;
        }

        public boolean isHaveActivity() {
            return haveActivity;
        }

        public ArrayList<DiaoDianBean> getBasan() {
            return basan;
        }
    }
}
