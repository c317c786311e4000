package com.example.admin.haidiaoapp.Dao;

/**
 * 一个拼车,与 ChooseWayList 同为 /User/choseTripType 的一项
 */
public class tripModeBean extends ChooseWayList {
}
