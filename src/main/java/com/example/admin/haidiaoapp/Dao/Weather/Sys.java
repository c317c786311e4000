package com.example.admin.haidiaoapp.Dao.Weather;

import java.io.Serializable;

/**
 * sys 一项(日出日落等),界面未读取其内容
 */
public class Sys implements Serializable {
}
