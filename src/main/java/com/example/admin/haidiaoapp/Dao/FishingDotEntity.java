/*
 * Response listing the spots within one fishing ground; each nested IClass gives a spot id, its
 * parent ground id and a title.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 钓场的钓点(/User/getBasanByFid)
 */
public class FishingDotEntity extends CodeAndMessage {
    private ArrayList<IClass> list;

    public ArrayList<IClass> getList() {
        return list;
    }

    /**
     * Static, so it can be created without an enclosing FishingDotEntity instance.
     */
    public static class IClass {
        private int id;
        private int fishing_id;
        private String title;

        public int getId() {
            return id;
        }

        public int getFishing_id() {
            return fishing_id;
        }

        public String getTitle() {
            return title;
        }
    }
}
