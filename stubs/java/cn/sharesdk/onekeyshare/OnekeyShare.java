// Plain stand-in for ShareSDK's one-key share (sharing services that cannot be reached here):
// show() only records this share in the public static field last, for a test to read.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
    public static OnekeyShare last;

    public String title;
    public String titleUrl;
    public String text;
    public String url;
    public String imageUrl;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void show(Context context) {
        last = this;
    }
}
