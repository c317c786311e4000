// Plain stand-in for ShareSDK's QQ platform (cannot be reached here): its name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
