/*
 * Describes one joined activity: a name, a double howLong, an address, a count, an int head id,
 * and a state held as an int with four named state constants.
 */
package com.example.admin.haidiaoapp.Dao;

public class joinedActInfo {
    String activityName;
    double howLong;
    String ActivityAddress;
    int howMany;
    int peopleHead;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public double getHowLong() {
        return howLong;
    }

    public void setHowLong(double howLong) {
        this.howLong = howLong;
    }

    public String getActivityAddress() {
        return ActivityAddress;
    }

    public void setActivityAddress(String activityAddress) {
        ActivityAddress = activityAddress;
    }

    public int getHowMany() {
        return howMany;
    }

    public void setHowMany(int howMany) {
        this.howMany = howMany;
    }

    public int getPeopleHead() {
        return peopleHead;
    }

    public void setPeopleHead(int peopleHead) {
        this.peopleHead = peopleHead;
    }

    public int getActivityState() {
        return ActivityState;
    }

    /**
     * Any int is accepted; nothing restricts the value to JUST_PAY through EVALUETE (1 to 4).
     */
    public void setActivityState(int activityState) {
        ActivityState = activityState;
    }

    public static final int JUST_PAY = 1;
    public static final int HOW_TO_DO = 2;
    public static final int REFOUND = 3;
    public static final int EVALUETE = 4;
    /**
     * Defaults to 0, which matches none of the four constants, until setActivityState is called.
     */
    int ActivityState;
}
