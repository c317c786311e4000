/*
 * Robolectric tests that drive the account screens against StubServer and its Store. Each test
 * builds activities, fills EditTexts and clicks buttons, then waits for a toast or a started
 * intent and checks both saved preferences and the server-side user record. Separately built
 * activities are linked by hand: next() takes the intent the previous screen started and feeds it
 * to the next buildActivity, and results go back with callOnActivityResult. The server starts once
 * per class; Store is reset and external storage marked mounted before each test, and
 * TestSupport.settle runs after each.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Dao.RegionBean;
import com.example.admin.haidiaoapp.TestSupport;
import com.example.admin.haidiaoapp.utils.FileUtil;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Rec;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 账号:注册、登录、找回密码、第三方登录、退出登录、修改个人信息(替身服务器上的种子用户 1:13800000001,2:13800000002,密码 123456)。 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Static, so one server serves every test in the class.
     */
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void fresh() {
        Store.reset();
        // Marked mounted so screens that save photos to external storage, as registration and the
        // avatar test do, can write there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void registerTwoUsersOneInvitedThenLogInAsEach() {
        Rec a = register("13700000001", "阿海", "", false);
        Rec b = register("13700000002", "小渔", a.s("invite_code"), true);
        assertEquals("30", a.s("credit"));   // 注册 10 + 邀请 20
        assertEquals("10", b.s("credit"));
        // B's uploaded avatar is recorded under the server's upload path.
        assertTrue(b.s("face_pic").startsWith("/Uploads/"));
        for (Rec u : new Rec[]{a, b}) {
            // Follows the register helper's password rule: "13700000001".substring(9) is "01", so
            // A logs in with pw01.
            LoginActivity l = logIn(u.s("mobile"), "pw" + u.s("mobile").substring(9));
            assertEquals(MainActivity.class.getName(), next(l).getComponent().getClassName());
            assertEquals(u.s("username"), pref("username"));
            assertEquals(u.s("token"), pref("token"));
        }
    }

    @Test
    public void logInWithPhoneAndPassword() {
        // An empty phone is rejected by the client with a toast right away.
        LoginActivity l = logIn("", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        logIn(l, "13800000001", "654321");
        waitToast("密码错误");
        logIn(l, "13800000001", "123456");
        assertEquals(MainActivity.class.getName(), next(l).getComponent().getClassName());
        // 地区 id 经 /User/choseAddress 逐级换成名字;积分由 /User/myCredit 存在 credit 下
        TestSupport.waitFor(() -> "市南区".equals(pref("district")) && StubServer.HITS.containsKey("/User/myCredit"));
        // The region ids were resolved to names before being stored.
        assertEquals("山东省 青岛市", pref("province") + " " + pref("city"));
        assertEquals("120", pref("credit"));
        TestSupport.overTls("/User/choseAddress");
        // The password must not appear in the recorded request URL.
        assertFalse(StubServer.URLS.get("/Public/login").contains("123456"));
        // Only one MainActivity start is expected, even after the background requests finish.
        assertNull("主页只开一次", shadowOf(l).getNextStartedActivity());
        // A fresh login screen offers the phone just used as its first suggestion.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", ((AutoCompleteTextView) again.findViewById(R.id.usernameEditText)).getAdapter().getItem(0));
    }

    @Test
    public void avatarThatCannotBeFetchedStillOpensTheMainScreen() {
        // The user's face_pic points at a path that cannot be fetched; login must still reach the
        // main screen.
        Store.get().newUser("13800000077", "123456", "钓友77").put("face_pic", "/Uploads/gone");
        LoginActivity l = logIn("13800000077", "123456");
        assertEquals(MainActivity.class.getName(), next(l).getComponent().getClassName());
    }

    @Test
    public void resetForgottenPasswordThenOnlyTheNewOneLogsIn() {
        ForgetActivity f = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(f, R.id.phone_number_edittext, "13800000002");
        f.findViewById(R.id.sendCode_button).performClick();
        waitToast("验证码已发送");
        // Uses the code the server recorded as sent to this phone.
        type(f, R.id.code_edittext, Store.get().smsCodes.get("13800000002"));
        f.findViewById(R.id.Forget_NextStepButton).performClick();
        // Built from the intent ForgetActivity started, so it receives whatever that screen passed
        // on.
        ForgetNextStepActivity n = Robolectric.buildActivity(ForgetNextStepActivity.class, next(f)).setup().get();
        type(n, R.id.usernameEditText, "abc888");
        n.findViewById(R.id.forget_login_button).performClick();
        assertEquals(LoginActivity.class.getName(), next(n).getComponent().getClassName());
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        // The new password must stay out of the request URL.
        assertFalse(StubServer.URLS.get("/Public/forgetPassword").contains("abc888"));
        // The old password now fails, while the new one logs in.
        logIn("13800000002", "123456");
        waitToast("密码错误");
        assertEquals(MainActivity.class.getName(), next(logIn("13800000002", "abc888")).getComponent().getClassName());
    }

    @Test
    public void thirdPartyAccountBindsOnceThenLogsInDirectly() {
        // 替身的测试账号昵称"海钓测试"不到 6 个字,也要作为昵称发给服务器
        LoginActivity l = wechat();
        // This third-party account has no bound phone yet, so login goes to the binding screen.
        Intent bind = next(l);
        assertEquals(ThirdPartyLoginActivity.class.getName(), bind.getComponent().getClassName());
        ThirdPartyLoginActivity t = Robolectric.buildActivity(ThirdPartyLoginActivity.class, bind).setup().get();
        type(t, R.id.register_phoneEt, "13700000009");
        t.findViewById(R.id.register_send_button).performClick();
        waitToast("验证码已发送");
        // Uses the code the server sent to the new phone.
        type(t, R.id.register_codeEt, Store.get().smsCodes.get("13700000009"));
        type(t, R.id.password, "wx1234");
        t.findViewById(R.id.firstRegisterButton).performClick();
        assertEquals(MainActivity.class.getName(), next(t).getComponent().getClassName());
        // The binding password must stay out of the URL.
        assertFalse(StubServer.URLS.get("/Public/bindThreeAccount").contains("wx1234"));
        assertNull("主页只开一次", shadowOf(t).getNextStartedActivity());
        assertEquals("海钓测试", pref("username"));
        assertEquals("海钓测试", Store.get().userByMobile("13700000009").s("username"));
        // 已绑定:直接登录
        PreferencesUtils.clearCurrutUserInfo(RuntimeEnvironment.getApplication());
        LoginActivity again = wechat();
        // Now that it is bound, the same account goes straight to the main screen with the
        // server's token for that phone.
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        assertEquals(Store.get().userByMobile("13700000009").s("token"), pref("token"));
    }

    @Test
    public void logOutInSettingsClearsTheUserButRemembersThePhone() {
        // Logs in, then builds MainActivity from the intent the login screen started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(logIn("13800000001", "123456"))).setup().get();
        ((ListView) main.findViewById(R.id.info_listview)).performItemClick(null, 4, 4);
        // Row 4 of the info list opens settings for a result.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, open.intent).setup().get();
        s.findViewById(R.id.setting_exit_bt).performClick();
        // Settings' result is delivered to MainActivity by hand, because the two were built
        // separately.
        shadowOf(main).callOnActivityResult(open.requestCode, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout clears token and username, which are in USER_KEYS, but keeps "users", so the
        // phone is still suggested below.
        assertNull(pref("token"));
        assertNull(pref("username"));
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("13800000001", ((AutoCompleteTextView) l.findViewById(R.id.usernameEditText)).getAdapter().getItem(0));
    }

    @Test
    public void editNameSexRegionAndPassword() {
        Rec u = Store.get().user(2);   // 海钓小白,女,没填地区
        // Issues a fresh server token for user 2, then logs in as that user through
        // TestSupport.login.
        Store.get().issueToken(u);
        TestSupport.login(u);
        UserManagementActivity m = Robolectric.buildActivity(UserManagementActivity.class).setup().get();
        assertEquals("女", text(m, R.id.resex_whatsex));
        assertEquals("省/市/区", text(m, R.id.region_result_tv));

        ReUsernameActivity rn = open(m, R.id.username_rl, ReUsernameActivity.class);
        type(rn, R.id.rename_et, "浪里白条");
        // done() hands the editor's result back; both the screen and the server record then show
        // the new name.
        done(m, rn);
        assertEquals("浪里白条", text(m, R.id.rename_whatname));
        assertEquals("浪里白条", u.s("username"));

        // 不选就点"完成":性别不变;选"男"再点:改成男
        ReSexActivity sex = open(m, R.id.usersex_rl, ReSexActivity.class);
        assertEquals(View.VISIBLE, sex.findViewById(R.id.yse_women).getVisibility());
        done(m, sex);
        assertEquals("女", text(m, R.id.resex_whatsex));
        // Sex is stored as a number: 2 for 女 and 1 for 男, as the following checks confirm.
        assertEquals(2, u.i("sex"));
        sex = open(m, R.id.usersex_rl, ReSexActivity.class);
        sex.findViewById(R.id.resex1).performClick();
        done(m, sex);
        assertEquals("男", text(m, R.id.resex_whatsex));
        assertEquals(1, u.i("sex"));

        SelectRegionActivity r = open(m, R.id.region_Rl, SelectRegionActivity.class);
        // Each pick waits for that level to load before clicking, so the three names choose
        // province, city and district in order.
        for (String name : new String[]{"山东省", "青岛市", "市南区"}) pick(r, name);
        done(m, r);
        assertEquals("山东省/青岛市/市南区", text(m, R.id.region_result_tv));
        // The server stores region ids, not names: here 1, 2 and 3.
        assertEquals("1 2 3", u.s("province") + " " + u.s("city") + " " + u.s("district"));

        // The token is captured before the change to check later that it stays out of the URL.
        String token = u.s("token");
        RePasswordAvtivity p = open(m, R.id.password_rl, RePasswordAvtivity.class);
        type(p, R.id.old_pwd, "000000");
        type(p, R.id.new_pwd, "new888");
        type(p, R.id.check_pwd, "new888");
        p.findViewById(R.id.right_button).performClick();
        // A wrong old password is refused and the same screen is retried with the right one.
        waitToast("原密码错误");
        type(p, R.id.old_pwd, "123456");
        p.findViewById(R.id.right_button).performClick();
        // A successful change sends the user back to the login screen.
        assertEquals(LoginActivity.class.getName(), next(p).getComponent().getClassName());
        assertEquals("new888", u.s("password"));
        // 密码和 token 在请求体里,不进地址
        TestSupport.overTls("/User/updateUserPwd");
        String url = StubServer.URLS.get("/User/updateUserPwd");
        assertFalse(url, url.contains("new888") || url.contains("123456") || url.contains(token));
    }

    @Test
    public void newAvatarIsTakenCutAndUploaded() throws Exception {
        Rec u = TestSupport.login();
        UserManagementActivity m = Robolectric.buildActivity(UserManagementActivity.class).setup().get();
        // Tapping the avatar opens a dialog; item 0 of its list starts the camera for a result.
        m.findViewById(R.id.user_management_head).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_select_kelometer_lv)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(m).getNextStartedActivityForResult();
        // 相机把照片写到 EXTRA_OUTPUT
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No camera runs, so the test writes a 300x200 PNG itself to the EXTRA_OUTPUT path the app
        // asked for.
        FileUtil.createFile();
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Data is null because the photo is read from that file.
        shadowOf(m).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult clip = shadowOf(m).getNextStartedActivityForResult();
        // The clip screen is built from the started intent, and its result is passed back, which
        // triggers the upload.
        ClipPictureActivity c = Robolectric.buildActivity(ClipPictureActivity.class, clip.intent).setup().get();
        c.findViewById(R.id.clip_ok).performClick();
        shadowOf(m).callOnActivityResult(clip.requestCode, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        waitToast("头像修改成功");
        // The server keeps a path under /Uploads/, the local face_pic ends with that path, and
        // MainActivity.changeHeadFlag is raised.
        assertTrue(u.s("face_pic").startsWith("/Uploads/"));
        assertTrue(pref("face_pic").endsWith(u.s("face_pic")));
        assertTrue(MainActivity.changeHeadFlag);
        TestSupport.overTls("/User/uploadUserImg");
    }

    @Test
    public void codesFollowEachScreensFlagAndCheckTheInviteCode() {
        // The register screen refuses to send a code to a phone that already exists; the forget
        // screen refuses unknown phones.
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(r, R.id.register_phoneEt, "13800000001");
        r.findViewById(R.id.register_send_button).performClick();
        waitToast("该手机号已注册");
        ForgetActivity f = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(f, R.id.phone_number_edittext, "13700000005");
        f.findViewById(R.id.sendCode_button).performClick();
        waitToast("该手机号未注册");
        // The same register screen is reused with an unregistered phone.
        type(r, R.id.register_phoneEt, "13700000005");
        r.findViewById(R.id.register_send_button).performClick();
        waitToast("验证码已发送");
        type(r, R.id.register_codeEt, Store.get().smsCodes.get("13700000005"));
        type(r, R.id.register_invitation_code, "999999");
        r.findViewById(R.id.firstRegisterButton).performClick();
        // An unknown invite code blocks the next step, so no activity is started.
        waitToast("邀请码不存在");
        assertNull(shadowOf(r).getNextStartedActivity());
    }

    /** 注册页 → 下一步(可带相册里的头像)→ 主页,返回服务器上的新用户;密码为 "pw" + 手机号后两位 */
    private static Rec register(String phone, String name, String invite, boolean avatar) {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(r, R.id.register_phoneEt, phone);
        r.findViewById(R.id.register_send_button).performClick();
        waitToast("验证码已发送");
        type(r, R.id.register_codeEt, Store.get().smsCodes.get(phone));
        type(r, R.id.register_invitation_code, invite);
        r.findViewById(R.id.firstRegisterButton).performClick();
        RegisterNextStepActivity n = Robolectric.buildActivity(RegisterNextStepActivity.class, next(r)).setup().get();
        if (avatar) {
            n.findViewById(R.id.register_head).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.select_photo).performClick();
            // Choosing from the album starts a picker for a result. The test answers it with a
            // content URI, then answers the crop request with a 160x160 bitmap in the "data"
            // extra.
            ShadowActivity.IntentForResult pick = shadowOf(n).getNextStartedActivityForResult();
            shadowOf(n).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
            ShadowActivity.IntentForResult crop = shadowOf(n).getNextStartedActivityForResult();
            shadowOf(n).callOnActivityResult(crop.requestCode, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)));
            // Drops the picker and crop intents so that next(n) below sees only the MainActivity
            // start.
            shadowOf(n).clearNextStartedActivities();
        }
        // Deleting any earlier photo file means the wait below succeeds only once this
        // registration writes the file again.
        new File(FileUtil.getPhotoPath1()).delete();
        type(n, R.id.username_EditText, name);
        type(n, R.id.Password_EditText, "pw" + phone.substring(9));
        // The female button matches the sex value 2 asserted below.
        n.findViewById(R.id.famaleButton).performClick();
        n.findViewById(R.id.Complete_Button).performClick();
        assertEquals(MainActivity.class.getName(), next(n).getComponent().getClassName());
        if (avatar) {
            // With an avatar, the main screen must still be started only once after the photo is
            // saved.
            TestSupport.waitFor(() -> new File(FileUtil.getPhotoPath1()).exists());
            assertNull("主页只开一次", shadowOf(n).getNextStartedActivity());
        }
        Rec u = Store.get().userByMobile(phone);
        assertEquals(name, pref("username"));
        assertEquals(2, PreferencesUtils.getInt(RuntimeEnvironment.getApplication(), "sex"));
        assertEquals(u.s("token"), pref("token"));
        return u;
    }

    /**
     * Uses a new login screen each time; the other overload reuses one, so retries see its toasts
     * and started intents.
     */
    private static LoginActivity logIn(String phone, String password) {
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, password);
    }

    private static LoginActivity logIn(LoginActivity l, String phone, String password) {
        type(l, R.id.usernameEditText, phone);
        type(l, R.id.passwordEditText, password);
        l.findViewById(R.id.loginButton).performClick();
        return l;
    }

    /** 登录页:点标题 11 次露出第三方登录,点微信 */
    private static LoginActivity wechat() {
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Taps the title eleven times; the assertion checks that the third-party buttons became
        // visible before WeChat is tapped.
        for (int i = 0; i < 11; i++) l.findViewById(R.id.textView).performClick();
        assertEquals(View.VISIBLE, l.findViewById(R.id.login_mode).getVisibility());
        l.findViewById(R.id.wechat_bt).performClick();
        return l;
    }

    /** 点个人信息的一行,打开它启动的编辑页 */
    private static <T extends Activity> T open(UserManagementActivity m, int row, Class<T> cls) {
        // The row click starts the editor, which is then built from that intent.
        m.findViewById(row).performClick();
        return Robolectric.buildActivity(cls, shadowOf(m).getNextStartedActivity()).setup().get();
    }

    /** 编辑页点"完成",等它关掉,把结果交回个人信息页 */
    private static void done(UserManagementActivity m, Activity editor) {
        editor.findViewById(R.id.right_button).performClick();
        // The result is read only once the editor is finishing, so its result is already set.
        // Request code 0 is passed whichever code the row used.
        TestSupport.waitFor(editor::isFinishing);
        shadowOf(m).callOnActivityResult(0, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** 选地区页:等这一级列出后点名字 */
    private static void pick(SelectRegionActivity r, String name) {
        ListView lv = (ListView) r.findViewById(R.id.region_lv);
        // A one-element array lets the lambda record the index. The last matching row wins, and -1
        // means the name is not listed yet.
        int[] at = {-1};
        TestSupport.waitFor(() -> {
            ListAdapter a = lv.getAdapter();
            for (int i = 0; i < a.getCount(); i++) if (((RegionBean) a.getItem(i)).getName().equals(name)) at[0] = i;
            return at[0] >= 0;
        });
        // Clicks by position with a null view.
        lv.performItemClick(null, at[0], at[0]);
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each started intent is handed
        // out once; polling continues until one exists.
        Intent[] i = {null};
        TestSupport.waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    private static void waitToast(String text) {
        // Only the most recent toast is compared, so a matching toast that was followed by another
        // will not satisfy the wait.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String pref(String key) {
        // Returns null for a missing key, which the logout checks rely on.
        return PreferencesUtils.getString(RuntimeEnvironment.getApplication(), key);
    }
}
