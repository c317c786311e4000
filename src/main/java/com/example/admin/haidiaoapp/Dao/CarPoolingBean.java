/*
 * Carries the reply to starting a carpool; unlike the CodeAndMessage subclasses, its code is a
 * String, not an int.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 发起拼车的返回(/User/carPool)
 */
public class CarPoolingBean {
    private String code;
    private String message;
    /**
     * Id of the newly created carpool; an int field left unset keeps the Java default of 0.
     */
    private int car_pool_id;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getCar_pool_id() {
        return car_pool_id;
    }
}
