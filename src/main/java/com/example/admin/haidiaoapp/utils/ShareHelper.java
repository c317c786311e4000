/*
 * Collects share fields through chained setters and passes them to a OnekeyShare dialog. The
 * constructor initialises ShareSDK with the context and creates the dialog object. share() copies
 * the fields in, uses a default image when none is set, and shows the dialog.
 */
package com.example.admin.haidiaoapp.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/*
使用方法：
ShareHelper shareHelper=new ShareHelper(context);
shareHelper.setName(name).setImageUrl(imageUrl).setContent(content).setTitle(title).setOpenUrl(opUrl);
shareHelper.share();
 */
public class ShareHelper {
    /**
     * Image used whenever imageUrl is null or empty.
     */
    public final String defaultUrl = "http://www.mob.com/files/apps/icon/1459483021.png";

    private OnekeyShare oks;
    String name;
    String title;
    String content;
    String openUrl;
    String imageUrl;
    Context context;
    public ShareHelper(Context context) {
        this.context=context;
        ShareSDK.initSDK(context);
        oks = new OnekeyShare();
    }

    public ShareHelper setName(String name) {
        this.name=name;
        return this;
    }

    public ShareHelper setOpenUrl(String openUrl) {
        this.openUrl=openUrl;
        return this;
    }

    public ShareHelper setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareHelper setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareHelper setTitle(String title) {
        this.title = title;
        return this;
    }
    public void share() {
        oks.disableSSOWhenAuthorize();
        String url=this.openUrl;
        oks.setTitle(title);
        // The same openUrl serves as both the link and the title link.
        oks.setUrl(url);
        oks.setTitleUrl(url);

        if(imageUrl==null||imageUrl.length()==0){
            oks.setImageUrl(defaultUrl);
        }else{
            oks.setImageUrl(imageUrl);
        }
        // The text gets the name and a colon in front when a name is set, e.g. name "club" and
        // content "trip" give "club:trip".
        if(name==null||name.length()==0){
            oks.setText(content);
        }else{
            oks.setText(name+":"+content);
        }
        oks.show(context);
    }
}
