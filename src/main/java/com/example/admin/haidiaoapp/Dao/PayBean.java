/*
 * One bean serves two kinds of response: the payment page reads cost and credit, while the order
 * step reads order_sn and the prepay fields; fields a response does not fill keep their Java
 * defaults.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 付款页的金额和可用积分(/Pay/chosePayType),下单后的订单号和微信预支付信息(/Pay/payNow、/Pay/tempPay)
 */
public class PayBean extends CodeAndMessage {
    private double cost;
    private double credit;
    private String order_sn;
    /**
     * appid through sign are the values a WeChat Pay client request needs; timestamp stays a
     * String.
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public double getCost() {
        return cost;
    }

    public double getCredit() {
        return credit;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
