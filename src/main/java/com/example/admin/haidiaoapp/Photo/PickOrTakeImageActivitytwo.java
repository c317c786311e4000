package com.example.admin.haidiaoapp.Photo;

/**
 * 发布页用的选图页,与 PickOrTakeImageActivity 是同一个页面:不带 "where",
 * 选中的图加到 BimpList,张数上限取 "picNums"。
 */
public class PickOrTakeImageActivitytwo extends PickOrTakeImageActivity {
}
