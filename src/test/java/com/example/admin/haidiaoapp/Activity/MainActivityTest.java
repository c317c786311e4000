/*
 * Robolectric tests for the main screen: switching among its four tab fragments, the sliding menu
 * for logged-out and logged-in users, credit refresh through UserWatcher, and the startup version
 * check. They assert on fragment-manager state, on views, and on StubServer.HITS, which counts
 * requests by path. The version tests change the stub server's "update" object. They save its
 * original version in a static field on first use and put it back after every test.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Fragment.ActivityFragment;
import com.example.admin.haidiaoapp.Fragment.EquipmentFragment;
import com.example.admin.haidiaoapp.Fragment.ForumFragment;
import com.example.admin.haidiaoapp.Fragment.MapFragment;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.TestSupport;
import com.example.admin.haidiaoapp.utils.UserWatcher;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.Rec;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 主页与四个标签页、侧滑菜单;启动时的版本检查 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static SlidingMenu menu(MainActivity a) {
        // Walks up from a view inside the menu until it reaches the enclosing SlidingMenu.
        View v = a.findViewById(R.id.nameIv);
        while (!(v instanceof SlidingMenu)) v = (View) v.getParent();
        return (SlidingMenu) v;
    }

    /** 正在显示的那个标签页(加载中的对话框不是标签页) */
    private static Class<?> shown(MainActivity a) {
        // Keeps the class of the one visible fragment that is not a dialog. If a second such
        // fragment is found, the test fails.
        Class<?> c = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f != null && !(f instanceof DialogFragment) && !f.isHidden()) {
                assertNull("只显示一个标签页", c);
                c = f.getClass();
            }
        }
        return c;
    }

    private static void tab(MainActivity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void loggedOutTabsSwitchAndMenuStaysShut() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The map tab's request for square points shows the default tab has loaded.
        TestSupport.waitFor(() -> StubServer.HITS.containsKey("/User/getSquarePoint"));
        assertEquals(MapFragment.class, shown(a));
        assertEquals("附近钓场", text(a, R.id.center_text));

        tab(a, R.id.activity_button);
        assertEquals(ActivityFragment.class, shown(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_activebtn).getVisibility());
        tab(a, R.id.forum_button);
        assertEquals(ForumFragment.class, shown(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.forum_title).getVisibility());
        tab(a, R.id.equipment_button);
        assertEquals(EquipmentFragment.class, shown(a));
        assertEquals("附近渔具店", text(a, R.id.center_text));
        tab(a, R.id.map_button);
        assertEquals(MapFragment.class, shown(a));

        // 没有 token:点头像去登录,菜单不开
        a.findViewById(R.id.person_info_imageview).performClick();
        TestSupport.waitFor(() -> true);
        assertFalse(menu(a).isMenuShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInMenuShowsNameCreditAndStars() {
        Store s = Store.get();
        // The credit string "35" should appear as is, and car_credit 3 should appear as a 3-star
        // rating.
        Rec u = s.newUser("13911112222", "123456", "海钓老王").with("credit", "35").with("car_credit", 3).with("user_type", 2);
        // The user needs a token here, because without one a tap on the avatar goes to login
        // instead of opening the menu.
        s.issueToken(u);
        TestSupport.login(u);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.person_info_imageview).performClick();
        TestSupport.waitFor(() -> menu(a).isMenuShowing());
        assertEquals("海钓老王", text(a, R.id.nameIv));
        assertEquals("35", text(a, R.id.sliding_what_point_tv));
        RatingBar stars = (RatingBar) a.findViewById(R.id.sliding_score_star);
        assertEquals(View.VISIBLE, stars.getVisibility());
        assertEquals(3f, stars.getRating(), 0f);
    }

    /** 关掉又重开主页后积分变了:只有开着的主页去取一次积分 */
    @Test
    public void reopenedMainScreenFetchesCreditOnce() {
        TestSupport.login();
        UserWatcher.instance = null;   // 别的测试留下的主页不算
        // The first main screen is fully destroyed and the second is left open. So one credit
        // change must cause exactly one more /User/myCredit request.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        int before = StubServer.HITS.getOrDefault("/User/myCredit", 0);
        UserWatcher.getUserWatcher().notifyCreditChange();
        TestSupport.settle();
        assertEquals(before + 1, (int) StubServer.HITS.get("/User/myCredit"));
    }

    /**
     * The server's original version, null until the first start call and kept across tests.
     */
    private static String version;

    @After
    public void restoreVersion() {
        TestSupport.settle();
        // Puts the original version back so later tests see the server's real update data.
        if (version != null) Store.get().obj("update").put("version", version);
    }

    /** 服务器上的版本设为 v,启动主页,等它取完更新信息 */
    private static MainActivity start(String v) {
        // Saved only the first time, so a value set by an earlier test never replaces the
        // original.
        if (version == null) version = Store.get().obj("update").s("version");
        Store.get().obj("update").put("version", v);
        // Counting the requests first lets the wait detect a new fetch of update.xml rather than
        // an old one.
        int before = StubServer.HITS.getOrDefault("/update/update.xml", 0);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> StubServer.HITS.getOrDefault("/update/update.xml", 0) > before);
        // A further half second of wall-clock time gives the screen time to act on the fetched
        // info before the test inspects dialogs and toasts.
        long until = System.currentTimeMillis() + 500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        return a;
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        // 设备:有外部存储,下载的包与本应用同名同签名
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        Signature[] sig = {new Signature("0a0b0c")};
        // The installed package and the downloaded archive get the same signature array, so the
        // app's signature comparison matches.
        shadowOf(pm).getInternalMutablePackageInfo("com.example.admin.haidiaoapp").signatures = sig;
        PackageInfo apk = new PackageInfo();
        apk.packageName = "com.example.admin.haidiaoapp";
        apk.signatures = sig;
        // The path where the download is expected to be written and installed from.
        File file = new File(new File(Environment.getExternalStorageDirectory(), "haidiao"), "update.apk");
        shadowOf(pm).setPackageArchiveInfo(file.getPath(), apk);

        // A server version of "1.1" differs from "1.0", which sameVersionShowsNoDialog treats as
        // the current one, so the upgrade dialog must appear.
        MainActivity a = start("1.1");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("版本升级", shadowOf(d).getTitle().toString());
        assertEquals(Store.get().obj("update").s("description"), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // A one-element array lets the lambda store the install intent once it is started.
        TestSupport.waitFor(() -> (install[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(file.getPath(), install[0].getData().getPath());
        assertTrue(file.length() > 0);
    }

    @Test
    public void downloadSignedByOthersIsNotInstalled() {
        // Unlike the previous test, no archive info or signature is registered for the download,
        // so it must not be installed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity a = start("1.1");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void sameVersionShowsNoDialog() {
        start("1.0");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Passes if there is no dialog at all or the latest one is not the upgrade dialog.
        assertTrue(d == null || !"版本升级".equals(String.valueOf(shadowOf(d).getTitle())));
        assertNotEquals("获取服务器更新信息失败", ShadowToast.getTextOfLatestToast());
    }
}
