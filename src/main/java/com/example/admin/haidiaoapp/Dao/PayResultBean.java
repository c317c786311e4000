/*
 * Outcome of a payment: order number, paid amount as a double, int pay type and status codes, and
 * the payment date, Serializable as a whole.
 */
package com.example.admin.haidiaoapp.Dao;

import java.io.Serializable;

/**
 * 支付结果
 */
public class PayResultBean implements Serializable {
    private String order_sn;
    private double payment_price;
    /**
     * pay_type and status are int codes not interpreted in this class.
     */
    private int pay_type;
    private int status;
    private String pay_date;

    public String getOrder_sn() {
        return order_sn;
    }

    public double getPayment_price() {
        return payment_price;
    }

    public int getPay_type() {
        return pay_type;
    }

    public int getStatus() {
        return status;
    }

    public String getPay_date() {
        return pay_date;
    }
}
