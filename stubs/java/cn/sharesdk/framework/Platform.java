// Plain stand-in for ShareSDK (third-party sign-in services that cannot be reached here).
// authorize() completes later on the main looper with onComplete(platform, 1, map) for a test
// account taken from a SETTING: system property stub.sharesdk.user = "userId,nickname" (default
// "tp-1001,海钓测试"); when the property is "cancel" it calls onCancel instead.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return db != null;
    }

    public void authorize() {
        final String user = System.getProperty("stub.sharesdk.user", "tp-1001,海钓测试");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ("cancel".equals(user)) {
                    listener.onCancel(Platform.this, 1);
                    return;
                }
                String[] u = user.split(",", 2);
                String nickname = u.length > 1 ? u[1] : u[0];
                db = new PlatformDb(name, u[0], nickname);
                HashMap<String, Object> res = new HashMap<>();
                res.put("id", u[0]);
                res.put("nickname", nickname);
                listener.onComplete(Platform.this, 1, res);
            }
        });
    }
}
