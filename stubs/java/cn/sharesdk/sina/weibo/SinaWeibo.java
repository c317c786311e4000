// Plain stand-in for ShareSDK's Sina Weibo platform (cannot be reached here): its name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
