package com.example.admin.haidiaoapp.Activity;

/**
 * 论坛里的视频播放,与 VideoActivity 是同一个页面:读 "uri",flag 3 即播放视频。
 */
public class VideoPlay extends VideoActivity {
}
