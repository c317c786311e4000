/*
 * Keeps one process-wide mutable int, starting at 100, that any code can read or overwrite.
 */
package com.example.admin.haidiaoapp.Dao;

public class WXFlag {
    public static int wxflag = 100;
}
