/*
 * One rule entry: a title and its content, both read-only Strings.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 一条规则
 */
public class ruleBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
