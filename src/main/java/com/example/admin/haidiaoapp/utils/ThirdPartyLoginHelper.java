/*
 * Wraps a ShareSDK platform looked up by name at construction. getPlatformInfo attaches the
 * caller's listener and starts authorisation, so results arrive only through that listener.
 */
package com.example.admin.haidiaoapp.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/*
第三方登录。
使用步骤：
1 在需要登录的地方创新实例，传入两个参数第一参数时自己的监听器，第二个时表示要登录的平台
2 调用getPlatformInfo（）方法，即可登录。然后在自己写的监听器中获取自己需要的数据
*/
public class ThirdPartyLoginHelper {
    Platform xPlatform;                        /*登录的平台*/
    private PlatformActionListener platformActionListener; /* 登录后的监听器 */

    public ThirdPartyLoginHelper(PlatformActionListener platformActionListener, String platFormstr) {
        this.platformActionListener = platformActionListener;
        this.xPlatform = ShareSDK.getPlatform(platFormstr);
    }

    public void getPlatformInfo() {
        xPlatform.setPlatformActionListener(this.platformActionListener);
        xPlatform.authorize();
    }

    /**
     * Reports whether the platform currently holds a valid authorisation.
     */
    public boolean getIsValid() {
        return xPlatform.isAuthValid();
    }

}
