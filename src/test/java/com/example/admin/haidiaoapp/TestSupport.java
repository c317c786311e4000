/*
 * Shared helpers for the Robolectric tests: starting StubServer, draining work and writing a
 * signed-in user into preferences. Every wait goes through waitFor, which idles the main looper
 * before each check so posted callbacks run first. settle combines waitFor with the xUtils thread
 * pool and StubServer, so a test can end only when no request or callback is still pending. login
 * creates the user through Store, which is why startServer must run before it, and payReply pops
 * started-activity intents until it finds the WXPayEntryActivity one.
 */
package com.example.admin.haidiaoapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.example.admin.haidiaoapp.Activity.PayActivity;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.wxapi.WXPayEntryActivity;
import com.lidroid.xutils.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.Rec;
import stubserver.Store;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** 测试共用:启动替身服务器、等网络应答、造一个已登录的用户。 */
public class TestSupport {
    /**
     * Counter shared by every login() call in this JVM, so each new user gets a distinct mobile
     * number and nickname.
     */
    private static int mobiles;

    /** 在 @BeforeClass 里调,每个 JVM 只启动一次 */
    public static void startServer() {
        StubServer.ensureStarted();
    }

    /** 反复跑主线程消息队列,直到条件成立;10 秒不成立就失败 */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is fixed once, so the whole wait, including every idle and sleep, is capped
        // at 10000 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs queued main-thread messages before the condition is tested, because network
            // callbacks only take effect once posted to the main looper.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("10 秒内没等到");
            try {
                // A short pause gives background request threads time to progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed and left
                // to loop on.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * 每个测试结束时调:等 xUtils 和替身服务器上的请求都办完、回调在主线程上跑完。
     * 否则迟到的回调落进下一个测试,在它的 Application 建好之前去排版上一个测试的界面。
     */
    public static void settle() {
        ThreadPoolExecutor pool;
        try {
            // POOL is a private static field, so it is read by reflection and `get(null)` needs no
            // instance; if the field is renamed, the test fails here.
            Field f = HttpUtils.class.getDeclaredField("POOL");
            f.setAccessible(true);
            pool = (ThreadPoolExecutor) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // All three must hold in the same poll: no xUtils task running, the server quiet, and the
        // looper idle, so callbacks posted by just-finished requests have also run.
        waitFor(() -> pool.getActiveCount() == 0 && StubServer.quietFor(150) && shadowOf(getMainLooper()).isIdle());
    }

    /** 在服务器上新建一个用户并发 token,再像 LoginActivity.login 那样写进偏好设置 */
    public static Rec login() {
        Store s = Store.get();
        // The pre-increment makes the first call use mobile 13900000001 and nickname 钓友1, the
        // second 13900000002, and so on.
        Rec u = s.newUser(String.valueOf(13900000000L + ++mobiles), "123456", "钓友" + mobiles);
        // The token must be issued before login(u) because that method copies u's token into
        // preferences.
        s.issueToken(u);
        return login(u);
    }

    /** 把服务器上已有(已发 token)的用户写进偏好设置 */
    public static Rec login(Rec u) {
        Context c = RuntimeEnvironment.getApplication();
        PreferencesUtils.putInt(c, "code", 1);
        PreferencesUtils.putInt(c, "id", u.i("id"));
        PreferencesUtils.putString(c, "token", u.s("token"));
        PreferencesUtils.putString(c, "password", u.s("password"));
        PreferencesUtils.putString(c, "username", u.s("username"));
        PreferencesUtils.putString(c, "face_pic", u.s("face_pic"));
        PreferencesUtils.putInt(c, "verify_status", u.i("verify_status"));
        PreferencesUtils.putInt(c, "sex", u.i("sex"));
        PreferencesUtils.putString(c, "province", u.s("province"));
        PreferencesUtils.putString(c, "city", u.s("city"));
        PreferencesUtils.putString(c, "district", u.s("district"));
        PreferencesUtils.putInt(c, "invite_code", u.i("invite_code"));
        PreferencesUtils.putInt(c, "user_type", u.i("user_type"));
        // car_credit comes from the record as an int but is stored with putString, unlike the
        // other numeric fields.
        PreferencesUtils.putString(c, "car_credit", String.valueOf(u.i("car_credit")));
        PreferencesUtils.putString(c, "credit", u.s("credit"));
        return u;
    }

    /** 这些接口最近一次请求走的是 https */
    public static void overTls(String... routes) {
        for (String route : routes) {
            String url = StubServer.URLS.get(route);
            // A route that was never requested maps to null and fails the same way as a plain http
            // request.
            if (url == null || !url.startsWith("https://")) throw new AssertionError(route + " 没走 https: " + url);
        }
    }

    /** 付完款微信打开 WXPayEntryActivity,它把应答交回付款页 */
    public static void payReply(ActivityController<PayActivity> pay) {
        // A one-element array lets the lambda assign the intent it popped, so it can be used after
        // the wait.
        Intent[] wx = new Intent[1];
        // Each poll consumes one started intent, so intents for other activities are discarded
        // until the WXPayEntryActivity one appears.
        waitFor(() -> (wx[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && WXPayEntryActivity.class.getName().equals(wx[0].getComponent().getClassName()));
        // setup() runs create, start and resume, so the entry activity handles the intent and
        // starts its reply.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx[0]).setup().get();
        // The intent the entry activity started is delivered to the pay page as a new intent, as
        // the system would when returning to it.
        pay.newIntent(shadowOf(entry).getNextStartedActivity());
    }

    /** 让 PackageManager 认为某个 App 已安装 */
    public static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with Robolectric's package manager, so installed-app checks in the
        // app see it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
