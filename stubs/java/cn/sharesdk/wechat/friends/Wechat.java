// Plain stand-in for ShareSDK's WeChat platform (cannot be reached here): its name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
