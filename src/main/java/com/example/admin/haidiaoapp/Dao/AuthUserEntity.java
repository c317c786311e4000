/*
 * Auth-status response: besides the CodeAndMessage fields, its list field holds one AuthInfo made
 * of a boolean flag and a status string.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 发布者认证状态(/User/getUserAuthStatus)
 */
public class AuthUserEntity extends CodeAndMessage {
    private AuthInfo list;

    public AuthInfo getList() {
        return list;
    }

    public static class AuthInfo {
        private boolean auth;
        private String status;

        public boolean isAuth() {
            return auth;
        }

        public String getStatus() {
            return status;
        }
    }
}
