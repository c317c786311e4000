/*
 * Opens screens one at a time with the extras their callers pass: the agreement web page, settings
 * and log-out, avatar cropping, the multi-picture picker, video recording, video playback and
 * payment. Most tests build the caller and trigger it. They then take the next started intent from
 * the caller's shadow and build the target activity from that same intent, so the extras are
 * exactly what the caller sent. Results go back by hand through callOnActivityResult, where the
 * test plays the returning screen. State shared across tests sits in the class-wide server and
 * Store, in the static WXAPIFactory.paid flag, reset after each test, and in BimpList's static
 * selection lists.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Photo.BimpList;
import com.example.admin.haidiaoapp.Photo.PickOrTakeImageActivitytwo;
import com.example.admin.haidiaoapp.TestSupport;
import com.example.admin.haidiaoapp.Video.CameraActivity;
import com.example.admin.haidiaoapp.utils.FileUtil;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import stubserver.Rec;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 补上的页面:网页、设置与退出、头像裁剪、选图、录像、播放、付款,各自从调用方带着调用方的 extra 打开。 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @After
    public void unpaid() {
        TestSupport.settle();
        // Reset after every test so that only paidOrderOpensPaySuccess, which sets it, sees a paid
        // order.
        WXAPIFactory.paid = false;
    }

    @Test
    public void agreementLinkOpensTheGivenPage() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The register screen's agreement link starts JustWebActivity, which is built from that
        // same intent to check its title and loaded URL.
        reg.findViewById(R.id.user_agreement).performClick();
        JustWebActivity web = Robolectric.buildActivity(JustWebActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.text_title)).getText().toString());
        assertEquals("http://www.seaapp.example/index.php?s=/About/index.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void logOutInSettingsLandsOnLoginWithUserCleared() {
        TestSupport.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.info_listview)).performItemClick(null, 4, 4);
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1011, open.requestCode);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, open.intent).setup().get();
        setting.findViewById(R.id.setting_suggest_rl).performClick();
        assertEquals(SuggestAcitivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // Exit finishes settings; its result code and intent are then handed to main by hand, as
        // the system would on close.
        setting.findViewById(R.id.setting_exit_bt).performClick();
        assertTrue(setting.isFinishing());
        // Drops intents main had queued, so the next one read is the one its result handler
        // started.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).callOnActivityResult(1011, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        String token = PreferencesUtils.getString(main, "token");
        // The token must be gone after log-out; both null and an empty string count.
        assertTrue(token == null || token.isEmpty());
    }

    @Test
    public void avatarIsCutSquareAndSavedForUpload() throws Exception {
        TestSupport.login();
        // Seeds a 300x200 picture at haidiao/photo1.png, so the cropper gets a landscape source.
        save(Environment.getExternalStorageDirectory() + "/haidiao/photo1.png", 300, 200);
        UserManagementActivity user = Robolectric.buildActivity(UserManagementActivity.class).setup().get();
        // 相机拍好的照片已在 haidiao/photo1.png
        shadowOf(user).callOnActivityResult(1, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult clip = shadowOf(user).getNextStartedActivityForResult();
        assertEquals(4, clip.requestCode);
        ClipPictureActivity cut = Robolectric.buildActivity(ClipPictureActivity.class, clip.intent).setup().get();
        cut.findViewById(R.id.clip_ok).performClick();
        // The cropper reports its result through the allright extra, which must be 100.
        assertEquals(100, shadowOf(cut).getResultIntent().getIntExtra("allright", 0));
        Bitmap saved = BitmapFactory.decodeFile(FileUtil.getPhotoPath1());
        // The avatar saved at FileUtil.getPhotoPath1() must be square: from the 300x200 source it
        // must be at least 190 pixels on a side.
        assertEquals(saved.getWidth(), saved.getHeight());
        assertTrue(saved.getWidth() >= 190);
    }

    @Test
    public void pickerReturnsTwoPicturesToNewTopic() throws Exception {
        TestSupport.login();
        // 手机里有两张图片
        String[] paths = {addImage("a.png"), addImage("b.png")};
        ActivityController<PublishNewMessageActivity> topic = Robolectric.buildActivity(PublishNewMessageActivity.class).setup();
        GridView grid = (GridView) topic.get().findViewById(R.id.new_message_iv);
        // Menu item 1 is photos; the topic screen starts the picker with a limit of 9 in picNums.
        choose(grid, 1);
        Intent pick = shadowOf(topic.get()).getNextStartedActivity();
        assertEquals(PickOrTakeImageActivitytwo.class.getName(), pick.getComponent().getClassName());
        assertEquals(9, pick.getIntExtra("picNums", 0));
        PickOrTakeImageActivitytwo picker = Robolectric.buildActivity(PickOrTakeImageActivitytwo.class, pick).setup().get();
        GridView pics = (GridView) picker.findViewById(R.id.pick_grid);
        // Picking grid positions 1 and 2 selects two pictures, so the done button counts them
        // against the limit as 完成(2/9).
        pics.performItemClick(null, 1, 1);
        pics.performItemClick(null, 2, 2);
        Button done = (Button) picker.findViewById(R.id.pick_done_bt);
        assertEquals("完成(2/9)", done.getText().toString());
        done.performClick();
        assertTrue(picker.isFinishing());
        // The selection comes back through BimpList's static lists, not an activity result, and is
        // compared as a set, so order does not matter.
        assertEquals(new HashSet<>(Arrays.asList(paths)), new HashSet<>(BimpList.strPath));
        assertEquals(2, BimpList.bimapList.size());
        // Cycling the topic screen back to resumed makes it show the selection: two pictures plus
        // the plus cell give 3 grid items.
        topic.pause().stop().restart().start().resume();
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void videoRecordsToThePathTheTopicGives() {
        TestSupport.login();
        PublishNewMessageActivity topic = Robolectric.buildActivity(PublishNewMessageActivity.class).setup().get();
        // Menu item 0 is short video; the topic screen starts CameraActivity for result and names
        // the .mp4 target in filePath.
        choose((GridView) topic.findViewById(R.id.new_message_iv), 0);
        ShadowActivity.IntentForResult rec = shadowOf(topic).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), rec.intent.getComponent().getClassName());
        assertTrue(rec.intent.getStringExtra("filePath").endsWith(".mp4"));
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, rec.intent).setup().get();
        Button button = (Button) camera.findViewById(R.id.btnRecoder);
        // The first click starts recording and relabels the button; the second stops it, sets
        // RESULT_OK and finishes.
        button.performClick();
        assertEquals("录制中，单击停止", button.getText().toString());
        button.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void forumVideoPlaysTheGivenUri() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoPlay.class).putExtra("uri", "http://www.app.example/Uploads/v.mp4").putExtra("flag", 3);
        VideoPlay play = Robolectric.buildActivity(VideoPlay.class, i).setup().get();
        // The VideoView must be given exactly the uri extra that was passed in.
        assertEquals("http://www.app.example/Uploads/v.mp4", shadowOf((android.widget.VideoView) play.findViewById(R.id.my_videoview)).getVideoURIString());
    }

    @Test
    public void unpaidOrderStaysUnpaid() {
        ActivityController<PayActivity> c = openPay();
        PayActivity pay = c.get();
        pay.findViewById(R.id.pay_bt).performClick();
        // The controller goes to TestSupport.payReply between the click and the wait below.
        TestSupport.payReply(c);
        TestSupport.waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        // Without the paid flag, the result toast says unpaid, no screen is started, and the
        // newest order keeps status 1.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(1, Store.get().list("orders").get(Store.get().list("orders").size() - 1).i("status"));
    }

    @Test
    public void paidOrderOpensPaySuccess() {
        ActivityController<PayActivity> c = openPay();
        PayActivity pay = c.get();
        // Set before the click so that the payment reply reads as paid.
        WXAPIFactory.paid = true;
        pay.findViewById(R.id.pay_bt).performClick();
        TestSupport.payReply(c);
        TestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySuccussActivity.class.getName(), success.getComponent().getClassName());
        PaySuccussActivity shown = Robolectric.buildActivity(PaySuccussActivity.class, success).setup().get();
        assertEquals("微信", ((TextView) shown.findViewById(R.id.order_type)).getText().toString());
        assertEquals("已付款", ((TextView) shown.findViewById(R.id.order_state)).getText().toString());
        // The shown cost 120 is the cost of the activity seeded in openPay.
        assertEquals("120", ((TextView) shown.findViewById(R.id.order_cost)).getText().toString());
        TestSupport.overTls("/Pay/getPayResult");
    }

    /** 报了名(自驾)的用户从投保页填好姓名和身份证去付款 */
    private ActivityController<PayActivity> openPay() {
        Rec me = TestSupport.login();
        // Times are Unix seconds: the activity starts one day (86400 s) from now and ends two days
        // (172800 s) from now.
        long now = System.currentTimeMillis() / 1000;
        Rec act = Store.get().add("activities", Rec.of("user_id", 1, "title", "付款测试", "status", 2, "cost", "120",
                "start_time", now + 86400, "end_time", now + 172800, "max_number", 10, "count", 1));
        // The enrollment ties the logged-in user to the activity with pay_status 0, so a payment
        // is still owed.
        Store.get().add("enrolls", Rec.of("user_id", me.i("id"), "activity_id", act.i("id"), "trip_type", 1, "carpooling_id", 0, "pay_status", 0));
        InuseresActivity ins = Robolectric.buildActivity(InuseresActivity.class,
                new Intent().putExtra("active_id", act.i("id"))).setup().get();
        ((EditText) ins.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) ins.findViewById(R.id.edit_idcard)).setText("11010519491231002X");
        ins.findViewById(R.id.btn_ok).performClick();
        // Confirming the insurance form starts PayActivity, which is built from that intent.
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class, shadowOf(ins).getNextStartedActivity()).setup();
        TextView cost = (TextView) pay.get().findViewById(R.id.pay_cost_tv);
        // The cost loads asynchronously, so the test waits for any text before checking that 120
        // shows as ¥120.00.
        TestSupport.waitFor(() -> cost.getText().length() > 0);
        assertEquals("¥120.00", cost.getText().toString());
        return pay;
    }

    /** 发话题页:点加号格,在弹出的菜单里选第 item 项(0 短视频,1 照片) */
    private static void choose(GridView grid, int item) {
        // Position 0 is the plus cell; its menu is read from the application's latest popup
        // window.
        grid.performItemClick(null, 0, 0);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_select_pic_lv);
        menu.performItemClick(null, item, item);
    }

    private static String addImage(String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting the row returns its Uri, and querying that Uri's DATA column gives the file
        // path for the image.
        Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        String path = c.getString(0);
        c.close();
        // Writes a 40x30 PNG at that path so that the listed image exists on disk.
        return save(path, 40, 30);
    }

    private static String save(String path, int w, int h) throws Exception {
        // Creates any missing parent folders, then writes a blank w x h ARGB bitmap as a PNG at
        // quality 100 and returns the path.
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return path;
    }
}
