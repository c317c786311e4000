// Plain stand-in for ShareSDK (sharing and third-party sign-in services that cannot be reached
// here): hands out one Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static void initSDK(Context context) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform p = PLATFORMS.get(name);
        if (p == null) {
            p = new Platform(name);
            PLATFORMS.put(name, p);
        }
        return p;
    }
}
