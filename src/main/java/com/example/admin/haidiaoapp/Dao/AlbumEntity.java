/*
 * Album response: CodeAndMessage fields plus the AlbumBean entries in list.
 */
package com.example.admin.haidiaoapp.Dao;

import java.util.ArrayList;

/**
 * 相册
 */
public class AlbumEntity extends CodeAndMessage {
    private ArrayList<AlbumBean> list;

    public ArrayList<AlbumBean> getList() {
        return list;
    }
}
