/*
 * Holds display data for one forum item: a user name, a date string, content, a liked flag, a like
 * count and an int head image id.
 */
package com.example.admin.haidiaoapp.Dao;

public class forumInfo {
    String itemUserName;
    String forumItemData;
    String itemContent;
    boolean forumItemLiek;
    int howManyLike;
    int itemHead;

    /**
     * itemHead is an int, unlike the String head in activityInfo.
     */
    public int getItemHead() {
        return itemHead;
    }

    public void setItemHead(int itemHead) {
        this.itemHead = itemHead;
    }

    public String getForumItemData() {
        return forumItemData;
    }

    public void setForumItemData(String forumItemData) {
        this.forumItemData = forumItemData;
    }

    public String getItemUserName() {
        return itemUserName;
    }

    public void setItemUserName(String itemUserName) {
        this.itemUserName = itemUserName;
    }

    public String getItemContent() {
        return itemContent;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public boolean isForumItemLiek() {
        return forumItemLiek;
    }

    /**
     * Setting the like flag does not change howManyLike; the two are independent fields.
     */
    public void setForumItemLiek(boolean forumItemLiek) {
        this.forumItemLiek = forumItemLiek;
    }

    public int getHowManyLike() {
        return howManyLike;
    }

    public void setHowManyLike(int howManyLike) {
        this.howManyLike = howManyLike;
    }
}
