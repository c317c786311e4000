/*
 * Holds three String values, thumb, create_date and attachments, with plain accessors; unlike the
 * neighbouring Dao beans it does not implement Serializable, and its package-private fields can be
 * set directly by same-package code.
 */
package com.example.admin.haidiaoapp.Dao;

public class AlbumBean {

    String thumb;
    String create_date;
    String attachments;

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }



    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
