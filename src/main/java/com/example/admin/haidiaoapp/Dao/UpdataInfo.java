/*
 * Server version info, a plain mutable holder with a getter and setter for each field: version
 * string, download url and description.
 */
package com.example.admin.haidiaoapp.Dao;

/**
 * 服务器上的版本信息
 */
public class UpdataInfo {
    /**
     * version is a String, so any comparison with the installed version is up to the caller.
     */
    private String version;
    private String url;
    private String description;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
