/*
 * Declares a single method, getDisName, that each implementer must supply to return a String.
 */
package com.example.admin.haidiaoapp.Dao;

public interface CommonBase {
    public String getDisName();
}
