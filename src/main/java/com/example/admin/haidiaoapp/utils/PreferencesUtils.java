/*
 * Wraps one private SharedPreferences file. Each typed helper opens it, applies one change and
 * commits synchronously, returning commit's success flag. Phone numbers that have logged in are
 * kept as a string set under "users", apart from USER_KEYS, so they survive clearCurrutUserInfo.
 */
package com.example.admin.haidiaoapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 偏好设置工具类，所有值都存在同一个文件里
 */
public class PreferencesUtils {
    public static final String PREFERENCE_NAME = "haidiao";
    /**
     * 登录过的手机号(登录页的记住用户)
     */
    private static final String USERS = "users";
    /**
     * 当前用户的信息，退出登录时清除
     */
    private static final String[] USER_KEYS = {"code", "id", "token", "password", "username", "face_pic",
            "verify_status", "sex", "invite_code", "user_type", "car_credit", "credit", "point",
            "province", "city", "district"};

    /**
     * Every call looks the file up by the same name, so all helpers read and write one shared
     * store.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        return sp(context).edit().putString(key, value).commit();
    }

    /**
     * 没有时返回null
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static boolean putInt(Context context, String key, int value) {
        return sp(context).edit().putInt(key, value).commit();
    }

    /**
     * 没有时返回-1
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return sp(context).getInt(key, defaultValue);
    }

    public static boolean putDouble(Context context, String key, double value) {
        // SharedPreferences has no double type, so the value's raw bits are stored as a long.
        // getDouble must be used to read it back bit for bit.
        return sp(context).edit().putLong(key, Double.doubleToLongBits(value)).commit();
    }

    /**
     * 没有时返回0
     */
    public static double getDouble(Context context, String key) {
        // The default is the bit pattern of 0.0, so a missing key decodes to 0.0.
        return Double.longBitsToDouble(sp(context).getLong(key, Double.doubleToLongBits(0)));
    }

    /**
     * 记住登录过的用户名
     */
    public static boolean saveUser(Context context, String username) {
        // getUsers hands back a new HashSet, so the set held by the preferences is never changed
        // in place. Saving a name that is already present leaves the set unchanged but still
        // commits.
        HashSet<String> set = getUsers(context);
        if (set == null) {
            set = new HashSet<String>();
        }
        set.add(username);
        return sp(context).edit().putStringSet(USERS, set).commit();
    }

    /**
     * 登录过的用户名，没有时返回null
     */
    public static HashSet<String> getUsers(Context context) {
        Set<String> set = sp(context).getStringSet(USERS, null);
        // Copying gives callers a set they can change freely.
        return set == null ? null : new HashSet<String>(set);
    }

    /**
     * 退出登录：清除当前用户的信息，记住的用户名和位置保留
     */
    public static boolean clearCurrutUserInfo(Context context) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Removes only the listed keys; "users" and any key not in USER_KEYS stay.
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        // All removals go out in one edit and one commit.
        return editor.commit();
    }
}
