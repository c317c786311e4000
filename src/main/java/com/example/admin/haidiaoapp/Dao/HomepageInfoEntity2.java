/*
 * Holds one homepage payload as plain mutable state: a follow flag, two message counts, a
 * user-info object, fan and attend counts, one topic with a topic count, and a picture string.
 * There is no constructor and no validation, so unset fields read as false, 0 or null. Setters
 * store the given references as they are.
 */
package com.example.admin.haidiaoapp.Dao;

public class HomepageInfoEntity2 {
   /**
    * Fields are package-private, so code in the same package can read or write them without going
    * through the accessors.
    */
   boolean needAttend;
   int msgCount;

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public int getAllMsgCount() {
        return allMsgCount;
    }

    public void setAllMsgCount(int allMsgCount) {
        this.allMsgCount = allMsgCount;
    }

    /**
     * Declared after its accessors, which Java allows; it defaults to 0 like msgCount, and nothing
     * here ties the two counts together.
     */
    int allMsgCount;

    public boolean isNeedAttend() {
        return needAttend;
    }

    public void setNeedAttend(boolean needAttend) {
        this.needAttend = needAttend;
    }

    HomepageUserInfoBean user_info;

    public HomepageUserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(HomepageUserInfoBean user_info) {
        this.user_info = user_info;
    }

    int fans_count;
    int attend_count;

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getAttend_count() {
        return attend_count;
    }

    public void setAttend_count(int attend_count) {
        this.attend_count = attend_count;
    }

    HomepageOneTopic topic;
    int topic_count;

    public HomepageOneTopic getTopic() {
        return topic;
    }

    public void setTopic(HomepageOneTopic topic) {
        this.topic = topic;
    }

    public int getTopic_count() {
        return topic_count;
    }

    public void setTopic_count(int topic_count) {
        this.topic_count = topic_count;
    }

    String newPictures;

    public String getNewPictures() {
        return newPictures;
    }

    public void setNewPictures(String newPictures) {
        this.newPictures = newPictures;
    }
}
