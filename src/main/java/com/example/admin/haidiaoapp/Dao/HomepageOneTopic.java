package com.example.admin.haidiaoapp.Dao;

/**
 * 主页上最新的一个帖子,与帖子列表中的一项相同
 */
public class HomepageOneTopic extends forumBean {
}
