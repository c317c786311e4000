/*
 * Groups orders under one activity and parent time, with an id for the group; data goes in through
 * setters and comes out through getters and toString.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

public class OrderBean2 {
    /** 这一组里一张订单的 id,删除这一组时作 order_id 发出 */
    int oid;
    String activity;
    String parent_time;
    ArrayList<OrderBean_Bean> order;

    /**
     * oid has no setter, so its value can change only through direct field access within this
     * package.
     */
    public int getOid() {
        return oid;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getParent_time() {
        return parent_time;
    }

    public void setParent_time(String parent_time) {
        this.parent_time = parent_time;
    }

    public ArrayList<OrderBean_Bean> getOrder() {
        return order;
    }

    public void setOrder(ArrayList<OrderBean_Bean> order) {
        this.order = order;
    }

    @Override
    public String toString() {
        // Leaves oid out; order prints through ArrayList's own toString, which calls each
        // element's toString, or prints as null when unset.
        return "OrderBean2{" +
            "activity='" + activity + '\'' +
            ", parent_time='" + parent_time + '\'' +
            ", order=" + order +
            '}';
    }
}
