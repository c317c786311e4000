/*
 * Withdrawal details returned with the status code: the payout account number and the credit
 * balance as an int.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 提现信息
 */
public class CashEntity extends CodeAndMessage {
    private String alipay_number;
    private int credit;

    public String getAlipay_number() {
        return alipay_number;
    }

    public int getCredit() {
        return credit;
    }
}
