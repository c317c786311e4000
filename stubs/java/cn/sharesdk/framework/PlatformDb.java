// Plain stand-in for ShareSDK (third-party sign-in services that cannot be reached here): the
// signed-in test account.
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platformName;
    private final String userId;
    private final String userName;

    PlatformDb(String platformName, String userId, String userName) {
        this.platformName = platformName;
        this.userId = userId;
        this.userName = userName;
    }

    /** 同一平台同一账号的令牌不变 */
    public String getToken() {
        return "token-" + platformName + "-" + userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /** "m" 男 */
    public String getUserGender() {
        return "m";
    }

    public String getUserIcon() {
        return "";
    }

    public long getExpiresIn() {
        return 7200L;
    }
}
