/*
 * Carries one activity's display data: a name, a count, an address, a double howLong and a
 * peopleHead string; setters store values without checks.
 */
package com.example.admin.haidiaoapp.Dao;

public class activityInfo {
    String activityName;
    int howMany;
    String ActivityAddress;
    double howLong;
    String peopleHead;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getHowMany() {
        return howMany;
    }

    public void setHowMany(int howMany) {
        this.howMany = howMany;
    }

    public String getActivityAddress() {
        return ActivityAddress;
    }

    /**
     * Assigns the capitalised field ActivityAddress directly; the parameter differs from it in
     * case, so no this is needed.
     */
    public void setActivityAddress(String activityAddress) {
        ActivityAddress = activityAddress;
    }

    public double getHowLong() {
        return howLong;
    }

    public void setHowLong(double howLong) {
        this.howLong = howLong;
    }

    /**
     * peopleHead is a String here but an int in joinedActInfo.
     */
    public String getPeopleHead() {
        return peopleHead;
    }

    public void setPeopleHead(String peopleHead) {
        this.peopleHead = peopleHead;
    }
}
