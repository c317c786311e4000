/*
 * A process-wide singleton that keeps two lists of open activities, so that a whole group can be
 * finished at once. Finishing a group calls finish on each activity not already finishing and then
 * empties that list. addBackOnce removes homepage entries that are already finishing or destroyed.
 */
package com.example.admin.haidiaoapp.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 界面管理：登录注册这一组和个人主页这一组，各自可以一次全部关闭
 */
public class ActivityManager {
    private static ActivityManager instance;
    private List<Activity> activities = new ArrayList<Activity>();
    private List<Activity> homepageGroup = new ArrayList<Activity>();

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    private ActivityManager() {
    }

    /**
     * 加入登录注册组
     */
    public void addOne(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭登录注册组
     */
    public void finishAll() {
        finish(activities);
    }

    /**
     * 加入主页组(主页、话题、消息等互相跳转的界面)
     */
    public void addToHomepageGroup(Activity activity) {
        homepageGroup.add(activity);
    }

    /**
     * 关闭主页组，再打开新的主页
     */
    public void finishAllHomepage() {
        finish(homepageGroup);
    }

    /**
     * 返回了一次：把已关闭的界面移出主页组
     */
    public void addBackOnce() {
        Iterator<Activity> i = homepageGroup.iterator();
        // Iterator.remove is used because removing from the list inside a for-each loop would
        // throw ConcurrentModificationException.
        while (i.hasNext()) {
            Activity a = i.next();
            if (a.isFinishing() || a.isDestroyed()) {
                i.remove();
            }
        }
    }

    private void finish(List<Activity> list) {
        for (Activity a : list) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        // Clearing the list drops the references, so the singleton no longer holds finished
        // activities.
        list.clear();
    }
}
