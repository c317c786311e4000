/*
 * Holds the carpool rule text as two read-only strings, content and description, with no setters.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 拼车规则内容
 */
public class CarPoolRuleList {
    private String content;
    private String description;

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }
}
