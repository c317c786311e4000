/*
 * Robolectric test of the publish flow: statement page, form, fishing ground and spot or a free
 * place, meeting point, two gallery photos, then the carpool question shown after publishing. The
 * static helpers each drive one child screen and hand its result back to PublishActivityActivity
 * through the shadow's receiveResult, and PublishedListTest reuses publisher. After publishing,
 * the stored activity is found in Store by title, and its fields are checked against what the form
 * chose.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Dao.CommonBase;
import com.example.admin.haidiaoapp.Photo.PickOrTakeImageActivitytwo;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.TestSupport;
import com.example.admin.haidiaoapp.TimePicker.WheelView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.Rec;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static com.example.admin.haidiaoapp.Activity.PublisherAuthTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 发布活动:声明页、时间、钓场和钓点(或自选地点)、集合地、两张图,发布后拼车提议或去付款 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PublishActivityTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    /** 已认证的发布者,也是认证车主 */
    static Rec publisher() {
        // The flags are set on the record and login is repeated with it, so the session carries
        // verify_status 1 and user_type 2.
        Rec me = TestSupport.login();
        me.put("verify_status", 1);
        me.put("user_type", 2);
        return TestSupport.login(me);
    }

    static ShadowActivity.IntentForResult forResult(Activity a) {
        // Robolectric records startActivityForResult as a plain start too; draining that entry
        // here keeps a later getNextStartedActivity from returning this launch.
        shadowOf(a).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 弹出的时间滚轮:年份往后拨 years 年,确定 */
    static void time(PublishActivityActivity p, int field, int years) {
        p.findViewById(field).performClick();
        View pop = shadowOf(p.getApplication()).getLatestPopupWindow().getContentView();
        WheelView year = (WheelView) pop.findViewById(R.id.year);
        // Moves the year wheel forward by years; the start gets +1 and the stop +2, so the stop
        // lies after the start.
        year.setCurrentItem(year.getCurrentItem() + years);
        pop.findViewById(R.id.btnSubmit).performClick();
    }

    /** 地图选点页:搜索地址,"确定"带回发布页 */
    static void place(PublishActivityActivity p, int field) {
        p.findViewById(field).performClick();
        ShadowActivity.IntentForResult go = forResult(p);
        NotFishingActivity map = Robolectric.buildActivity(NotFishingActivity.class, go.intent).setup().get();
        type(map, R.id.search_key, "青岛市");
        map.findViewById(R.id.btn_search).performClick();
        // Waits for the search to finish, when the confirm control shows; clicking it sets the map
        // page's result.
        TestSupport.waitFor(() -> map.findViewById(R.id.img_weather).getVisibility() == View.VISIBLE);
        map.findViewById(R.id.img_weather).performClick();
        // The map page's result code and intent are delivered to the publish page as if it had
        // returned.
        shadowOf(p).receiveResult(go.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    /** 手机相册里的一张图片 */
    static String image(String name) throws Exception {
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // Inserting a MediaStore row yields a file path in the DATA column, and an 80x60 PNG is
        // written at that path so a real image exists there.
        Cursor c = r.query(r.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File f = new File(c.getString(0));
        c.close();
        // The parent directories may not exist yet.
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getPath();
    }

    /** 加图格 -> 选图页选两张 -> 完成 */
    static void photos(PublishActivityActivity p) throws Exception {
        image("a.png");
        image("b.png");
        ((GridView) p.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
        // Position 0 of the photo grid opens the picker, which then picks its grid positions 1 and
        // 2; done must finish the picker.
        Intent go = shadowOf(p).getNextStartedActivity();
        assertEquals(PickOrTakeImageActivitytwo.class.getName(), go.getComponent().getClassName());
        PickOrTakeImageActivitytwo pick = Robolectric.buildActivity(PickOrTakeImageActivitytwo.class, go).setup().get();
        ((GridView) pick.findViewById(R.id.pick_grid)).performItemClick(null, 1, 1);
        ((GridView) pick.findViewById(R.id.pick_grid)).performItemClick(null, 2, 2);
        pick.findViewById(R.id.pick_done_bt).performClick();
        assertTrue(pick.isFinishing());
    }

    static void form(PublishActivityActivity p, String title) {
        type(p, R.id.activity_title, title);
        type(p, R.id.write_something, "夜钓黑鲷,自带钓具");
        time(p, R.id.activity_start_time, 1);
        time(p, R.id.activity_stop_time, 2);
        type(p, R.id.write_something2, "含船费和饵料");
        type(p, R.id.activity_contact_way, "13812345678");
        type(p, R.id.activity_upper_limit, "10");
        type(p, R.id.activity_lower_limit, "3");
        type(p, R.id.activity_cost, "120");
    }

    /** 发布,等到车主的拼车提议 */
    static Rec publish(PublishActivityActivity p, String title) {
        p.findViewById(R.id.activity_publish_button).performClick();
        // Publishing ends with the carpool question dialog; the activity is then looked up by
        // title, the last match winning, or null if none.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Rec saved = null;
        for (Rec a : Store.get().list("activities")) if (a.s("title").equals(title)) saved = a;
        return saved;
    }

    @Test
    public void publishesAtGroundWithPicturesAndAtFreePlace() throws Exception {
        Rec me = publisher();
        PublishStatementActivity st = Robolectric.buildActivity(PublishStatementActivity.class).setup().get();
        TestSupport.waitFor(() -> text(st, R.id.statement_content).startsWith("发布的活动须真实"));
        st.findViewById(R.id.suggest_bt).performClick();
        Intent go = shadowOf(st).getNextStartedActivity();
        PublishActivityActivity p = Robolectric.buildActivity(PublishActivityActivity.class, go).setup().get();
        form(p, "石老人夜钓");

        // 钓场 -> 钓点 -> 完成,带回钓场的经纬度
        p.findViewById(R.id.lay_isfishing).performClick();
        ShadowActivity.IntentForResult pick = forResult(p);
        SelectIsFishingActivity sel = Robolectric.buildActivity(SelectIsFishingActivity.class, pick.intent).setup().get();
        ListView lv = (ListView) sel.findViewById(R.id.select_lv);
        // More than two entries means the ground list has loaded.
        TestSupport.waitFor(() -> lv.getCount() > 2);
        // The first click on position 1 expands that ground into its spots, so position 1 becomes
        // 东侧礁石; the second click chooses the spot.
        lv.performItemClick(null, 1, 1);
        TestSupport.waitFor(() -> "东侧礁石".equals(((CommonBase) lv.getItemAtPosition(1)).getDisName()));
        lv.performItemClick(null, 1, 1);
        sel.findViewById(R.id.right_button).performClick();
        // Result code 101, with the ground's latitude as a string.
        assertEquals(101, shadowOf(sel).getResultCode());
        assertEquals("36.0968", shadowOf(sel).getResultIntent().getStringExtra("lat"));
        shadowOf(p).receiveResult(pick.intent, 101, shadowOf(sel).getResultIntent());
        assertEquals("石老人海钓场 东侧礁石", text(p, R.id.isFishingCourt_name));

        place(p, R.id.activity_location);
        photos(p);
        Rec a = publish(p, "石老人夜钓");
        // fishing_id 1 and basan_id 11 follow from the choices above, and attachments lists both
        // images separated by commas.
        assertEquals(1, a.i("fishing_id"));
        assertEquals(11, a.i("basan_id"));
        assertEquals(2, a.s("attachments").split(",").length);
        // 不发起拼车:去投保和付款,服务器记下跳过拼车
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.negativeButton).performClick();
        Intent pay = shadowOf(p).getNextStartedActivity();
        assertEquals(InuseresActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(a.i("id"), pay.getIntExtra("act_id", 0));
        // The server records the skip after the page switch, so the test waits for it.
        TestSupport.waitFor(() -> a.i("skip_car_pool") == 1);

        // 自选地点:没选地点时不能发布
        PublishActivityActivity p2 = Robolectric.buildActivity(PublishActivityActivity.class).setup().get();
        form(p2, "栈桥路亚");
        p2.findViewById(R.id.activity_publish_button).performClick();
        // Without a ground or a free place, publishing stops with a toast.
        assertEquals("请选择一个钓场名称", ShadowToast.getTextOfLatestToast());
        // lay_notfishing takes the free place from the map search, so fishing_id stays 0 and lat
        // is the searched point (36.0662 ± 0.001).
        place(p2, R.id.lay_notfishing);
        place(p2, R.id.activity_location);
        Rec b = publish(p2, "栈桥路亚");
        assertEquals(0, b.i("fishing_id"));
        assertEquals(36.0662, b.d("lat"), 0.001);
        // No photos were added, so attachments is empty.
        assertEquals("", b.s("attachments"));
        // 发起拼车
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.positiveButton).performClick();
        Intent car = shadowOf(p2).getNextStartedActivity();
        assertEquals(CarpoolingActivity.class.getName(), car.getComponent().getClassName());
        assertEquals(b.i("id"), car.getIntExtra("activity_id", 0));
    }
}
