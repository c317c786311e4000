/*
 * Holds app-wide static values that any code can read or overwrite: car and user details, a name,
 * and three time/count pairs that start at -1.
 */
package com.example.admin.haidiaoapp.utils;

/*
        总的参数记录
 */
public class SaveSth {
    public static String carId;
    public static Boolean carIsSaved = false;
    public static String userId;
    public static String alipayNumber;
    public static String carType;  //车型
    public static String carLocation;
    public static long CountTime=-1;
    public static int Count=-1;
    public static long CountTimeT=-1;
    public static int CountT=-1;
    public static long CountTimeF=-1;
    public static int CountF=-1;
    public static String factName;
}
