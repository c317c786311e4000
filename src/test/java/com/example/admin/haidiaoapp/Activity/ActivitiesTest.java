/*
 * Robolectric tests of the fishing-activity screens against StubServer. They cover the nearby list
 * fragment, the details page, trip choice, the insurance form checked by IdCheckUtil, and payment
 * whose outcome follows WXAPIFactory.paid. They also cover a carpool offer and the joined list
 * with rating. Before each test Store is reset and a fixed location is saved with putDouble.
 * Static helpers build activities from intents, count and render adapter rows, and take the next
 * started intent while asserting its target class.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Fragment.ActivityFragment;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.TestSupport;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.sharesdk.onekeyshare.OnekeyShare;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import stubserver.Rec;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 钓鱼活动:附近活动、详情、报名付款、发起拼车、已参加与评价 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void reset() {
        Store.reset();
        // Saved through putDouble so that getDouble returns exactly these doubles.
        PreferencesUtils.putDouble(RuntimeEnvironment.getApplication(), "lat", 36.0662);
        PreferencesUtils.putDouble(RuntimeEnvironment.getApplication(), "lng", 120.3826);
    }

    /**
     * Issues a server token for a seeded user, logs in as that user through TestSupport.login, and
     * returns the user's record.
     */
    static Rec user(int id) {
        Rec u = Store.get().user(id);
        Store.get().issueToken(u);
        return TestSupport.login(u);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int rows(ListView lv) {
        // Counts data rows only. A HeaderViewListAdapter is unwrapped so headers and footers are
        // excluded, and a missing adapter counts as 0.
        return lv.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount()
                : lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    static View row(ListView lv, int i) {
        // i is a data index: with one header, row(lv, 0) renders adapter position 1. A null
        // convertView makes each call inflate a fresh row view.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    static <T extends android.app.Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent next(android.app.Activity a, Class<?> expected) {
        // Removes the intent from the queue, so a later call sees the following start.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    static ActiveInfoActivity details(int id) {
        // The extras near=1 and range "8.61" make the page show 8.61Km, as the details test
        // checks. The wait ends once the title text has been filled.
        final ActiveInfoActivity a = start(ActiveInfoActivity.class, new Intent().putExtra("active_id", id).putExtra("near", 1).putExtra("range", "8.61"));
        TestSupport.waitFor(() -> text(a.getWindow().getDecorView(), R.id.active_title).length() > 0);
        return a;
    }

    static void clickDialog(int id) {
        // Acts on whichever AlertDialog was shown last.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.findViewById(id).performClick();
    }

    @Test
    public void nearbyActivitiesAndKeyword() {
        user(2);
        // A bare FragmentActivity hosts the fragment; commitNow makes its view available
        // immediately.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityFragment f = new ActivityFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        final ListView lv = (ListView) f.getView().findViewById(R.id.fragment_act_lv);
        TestSupport.waitFor(() -> rows(lv) == 2);
        // 置顶的在前,其余由近到远;远在大连的和已结束的不列出
        View first = row(lv, 0);
        assertEquals("石老人礁石黑鲷赛", text(first, R.id.text_active_title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_settop).getVisibility());
        assertEquals("石老人海钓场", text(first, R.id.text_address));
        assertEquals("已参加 3人", text(first, R.id.text_joinNum));
        assertEquals("防波堤夜钓鲈鱼", text(row(lv, 1), R.id.text_active_title));
        // The hit count is captured first so the wait below can detect the extra request that
        // onLoadMore sends.
        int loads = StubServer.HITS.get("/User/nearByActivity");
        f.onLoadMore();  // 查看更多:没有第 2 页;再搜关键词要从第 1 页找
        TestSupport.waitFor(() -> StubServer.HITS.get("/User/nearByActivity") > loads);
        f.getKeyWords("黑鲷");
        // The keyword search leaves a single row.
        TestSupport.waitFor(() -> rows(lv) == 1);
        // 乘车集合地:拼车的上车点和车主
        f.initListAsSth(ActivityFragment.CAR);
        TestSupport.waitFor(() -> rows(lv) == 1 && text(row(lv, 0), R.id.text_address2).equals("老张钓具店"));
        assertEquals("船长老李", text(row(lv, 0), R.id.text_name));
        // Clicking the carpool row opens the details page of activity 1.
        lv.performItemClick(row(lv, 0), 1, 0);
        assertEquals(1, next(host, ActiveInfoActivity.class).getIntExtra("active_id", 0));
    }

    @Test
    public void detailsPicturesCostRulesCallShare() {
        user(2);
        ActiveInfoActivity a = details(1);
        TestSupport.overTls("/User/activityInfo");
        View root = a.getWindow().getDecorView();
        assertEquals("石老人礁石黑鲷赛", text(root, R.id.active_title));
        assertEquals("￥120", text(root, R.id.active_price));
        assertEquals("含午餐和保险,不含饵料", text(root, R.id.price_info));
        // The range extra is shown with a Km suffix.
        assertEquals("8.61Km", text(root, R.id.active_range));
        assertEquals("报名参加", text(root, R.id.btn_join));
        // 两张图的轮播:首尾各加一页
        ViewPager pager = (ViewPager) a.getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content).getView().findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        a.findViewById(R.id.active_xieyi).performClick();
        ActiveJoinRuleActivity rule = start(ActiveJoinRuleActivity.class, next(a, ActiveJoinRuleActivity.class));
        // The rules link loads a WebView page whose URL ends with /About/index/type/5.html.
        assertTrue(shadowOf((WebView) rule.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/About/index/type/5.html"));
        a.findViewById(R.id.lay_phone_number).performClick();
        // The phone row starts a tel: intent for the listed number.
        assertEquals("tel:13800000001", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.more).performClick();
        // OnekeyShare.last holds the last share request: its title, a URL ending with
        // activity_id=1, and the image URL.
        assertEquals("石老人礁石黑鲷赛", OnekeyShare.last.title);
        assertTrue(OnekeyShare.last.url.endsWith("activity_id=1") && OnekeyShare.last.imageUrl.endsWith("/Public/act1.jpg"));
    }

    @Test
    public void signUpSelfDriveThenCarpoolInsuranceAndUnpaidPayment() {
        // 未登录:报名按钮去登录
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "token", "");
        // With an empty token the join button reads 登录 and opens the login screen.
        ActiveInfoActivity out = details(1);
        assertEquals("登录", text(out.getWindow().getDecorView(), R.id.btn_join));
        out.findViewById(R.id.btn_join).performClick();
        next(out, LoginActivity.class);

        Rec me = TestSupport.login();
        ActiveInfoActivity a = details(1);
        a.findViewById(R.id.btn_join).performClick();
        final ChooseTripActivity trip = start(ChooseTripActivity.class, next(a, ChooseTripActivity.class));
        // Waits for the trip options to load; self-drive and ride-sharing are offered and the
        // shuttle bus is hidden.
        TestSupport.waitFor(() -> trip.findViewById(R.id.lay_shunfengche).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, trip.findViewById(R.id.lay_zijia).getVisibility());
        assertEquals(View.GONE, trip.findViewById(R.id.lay_banche).getVisibility());
        // 自驾:报名占一个名额
        trip.findViewById(R.id.btn_zijia).performClick();
        trip.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitFor(() -> shadowOf(trip).getNextStartedActivity() != null);
        // Self-drive adds one to the activity's count, making it 4.
        assertEquals(4, Store.get().find("activities", "id", 1).i("count"));

        // 改坐顺风车:占车上一个座位,名额不再加
        final ChooseTripActivity trip2 = start(ChooseTripActivity.class, new Intent().putExtra("activity_id", 1));
        TestSupport.waitFor(() -> trip2.findViewById(R.id.lay_shunfengche).getVisibility() == View.VISIBLE);
        trip2.findViewById(R.id.btn_shunfeng).performClick();
        final ListView cars = (ListView) trip2.findViewById(R.id.lv_shunfeng);
        TestSupport.waitFor(() -> rows(cars) == 1);
        View car = row(cars, 0);
        assertEquals("李海", text(car, R.id.text_name));
        assertEquals("￥30", text(car, R.id.text_pice));
        // The expected time is formatted from the same millisecond value in the local zone, so the
        // assertion holds in any time zone.
        assertEquals("乘车时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1904335200000L)), text(car, R.id.text_time));
        car.findViewById(R.id.btn_pay).performClick();
        // Confirming takes a seat: carpool 2's have_user becomes 1, while the activity count stays
        // at 4.
        clickDialog(R.id.positiveButton);
        TestSupport.waitFor(() -> shadowOf(trip2).getNextStartedActivity() != null);
        assertEquals(1, Store.get().find("carpools", "id", 2).i("have_user"));
        assertEquals(4, Store.get().find("activities", "id", 1).i("count"));

        // 投保:身份证号由 IdCheckUtil 把关
        final InuseresActivity ins = start(InuseresActivity.class, new Intent().putExtra("active_id", 1));
        // The form opens by prompting for the empty name and ID fields.
        TestSupport.waitFor(() -> "请输入姓名和身份证号".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) ins.findViewById(R.id.edit_name)).setText("李四");
        ((EditText) ins.findViewById(R.id.edit_idcard)).setText("370202198001011231");
        ins.findViewById(R.id.btn_ok).performClick();
        // The digits of 370202198001011231 weigh to 197, and 197 % 11 = 10, which calls for '2',
        // not '1'. IdCheckUtil rejects it and no page opens.
        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ins).getNextStartedActivity());
        ((EditText) ins.findViewById(R.id.edit_idcard)).setText("370212199203154562");
        // 370212199203154562 weighs to 307, and 307 % 11 = 10, which calls for '2' as it ends. The
        // payment page opens with the activity id.
        ins.findViewById(R.id.btn_ok).performClick();
        Intent pay = next(ins, PayActivity.class);
        assertEquals(1, pay.getIntExtra("active_id", 0));

        // 付款:活动费加座位费;账单替身答复未付,订单留在未付款,已参加列表里是"去付款"
        ActivityController<PayActivity> pc = Robolectric.buildActivity(PayActivity.class, pay).setup();
        final PayActivity p = pc.get();
        // The 120 activity fee plus the 30 seat gives ¥150.00.
        TestSupport.waitFor(() -> "¥150.00".equals(text(p.getWindow().getDecorView(), R.id.pay_cost_tv)));
        p.findViewById(R.id.pay_bt).performClick();
        TestSupport.payReply(pc);
        TestSupport.waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid reply opens no success page, and the enrolment's pay_status stays 0.
        assertNull(shadowOf(p).getNextStartedActivity());
        assertEquals(0, Store.get().find("enrolls", "user_id", me.i("id")).i("pay_status"));
        final joinedActivityActivity j = start(joinedActivityActivity.class, new Intent());
        final ListView lv = (ListView) j.findViewById(R.id.joined_activity_lv);
        TestSupport.waitFor(() -> rows(lv) == 1);
        // The unpaid enrolment shows 去付款 in the joined list.
        assertEquals("去付款", text(row(lv, 0), R.id.howtodo_bt));
        // 只有测试能让账单替身答复已付:这时才打开交易成功页,报名变成已付款
        WXAPIFactory.paid = true;
        // The finally block restores paid=false, so later tests again get unpaid replies.
        try {
            final Intent[] done = new Intent[1];
            p.findViewById(R.id.pay_bt).performClick();
            TestSupport.payReply(pc);
            // The success page starts only after the paid reply; it shows 已付款 and 150, and
            // pay_status becomes 1.
            TestSupport.waitFor(() -> (done[0] = shadowOf(p).getNextStartedActivity()) != null);
            PaySuccussActivity ok = start(PaySuccussActivity.class, done[0]);
            assertEquals("已付款", text(ok.getWindow().getDecorView(), R.id.order_state));
            assertEquals("150", text(ok.getWindow().getDecorView(), R.id.order_cost));
            assertEquals(1, Store.get().find("enrolls", "user_id", me.i("id")).i("pay_status"));
        } finally {
            WXAPIFactory.paid = false;
        }
    }

    @Test
    public void carOwnerOffersCarpoolFromNearbyShop() {
        // User 3 joins activity 2 and confirms the dialog, which leads to the carpool form.
        user(3);
        ActiveInfoActivity a = details(2);
        a.findViewById(R.id.btn_join).performClick();
        clickDialog(R.id.positiveButton);
        final CarpoolingActivity c = start(CarpoolingActivity.class, next(a, CarpoolingActivity.class));
        // Waits for the carpool rules text to load.
        TestSupport.waitFor(() -> text(c.getWindow().getDecorView(), R.id.carpooling_tishi).contains("车主须提前"));
        ((EditText) c.findViewById(R.id.edit_count)).setText("3");
        ((EditText) c.findViewById(R.id.edit_price)).setText("25");
        c.findViewById(R.id.text_faddress).performClick();
        // Tapping the departure field opens the nearby shop list.
        final NearFishingShopActivity shops = start(NearFishingShopActivity.class, next(c, NearFishingShopActivity.class));
        final ListView lv = (ListView) shops.findViewById(R.id.lv_list);
        TestSupport.waitFor(() -> rows(lv) == 2);
        assertEquals("海风渔具", text(row(lv, 0), R.id.text_name));
        lv.performItemClick(row(lv, 0), 0, 0);
        shops.findViewById(R.id.right_button).performClick();
        // Picking a shop and confirming sets result code 200. receiveResult delivers it to the
        // carpool form, which was built separately, and the shop address fills text_faddress.
        assertEquals(200, shadowOf(shops).getResultCode());
        shadowOf(c).receiveResult(new Intent(c, NearFishingShopActivity.class), 200, shadowOf(shops).getResultIntent());
        assertEquals("青岛市市南区香港中路 10 号", text(c.getWindow().getDecorView(), R.id.text_faddress));
        c.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitFor(() -> shadowOf(c).getNextStartedActivity() != null);
        // The new carpool stores the shop address and 3 seats, and activity 2's count becomes 2.
        Rec pool = Store.get().find("carpools", "activity_id", 2);
        assertEquals("青岛市市南区香港中路 10 号", pool.s("car_location"));
        assertEquals(3, pool.i("contain_number"));
        assertEquals(2, Store.get().find("activities", "id", 2).i("count"));
        TestSupport.overTls("/User/getCarPoolRule", "/User/getFishingShop", "/User/carPool");
    }

    @Test
    public void joinedListButtonsAndRating() {
        user(2);
        final joinedActivityActivity j = start(joinedActivityActivity.class, new Intent());
        final ListView lv = (ListView) j.findViewById(R.id.joined_activity_lv);
        // User 2 has two joined entries: the first can be rated and the second is already paid.
        TestSupport.waitFor(() -> rows(lv) == 2);
        assertEquals("栈桥码头新手体验日", text(row(lv, 0), R.id.activity_name));
        assertEquals("去评价", text(row(lv, 0), R.id.howtodo_bt));
        assertEquals("已付款", text(row(lv, 1), R.id.howtodo_bt));
        row(lv, 0).findViewById(R.id.howtodo_bt).performClick();
        Intent i = next(j, EvaluateActivity.class);
        // The rating page receives active_id 4.
        assertEquals(4, i.getIntExtra("active_id", 0));
        EvaluateActivity ev = start(EvaluateActivity.class, i);
        // Submitting without a score is refused with a toast.
        ev.findViewById(R.id.right_button).performClick();
        TestSupport.waitFor(() -> "请给活动打分".equals(ShadowToast.getTextOfLatestToast()));
        ((RatingBar) ev.findViewById(R.id.evaluate_ratingbar1)).setRating(4);
        ev.findViewById(R.id.right_button).performClick();
        // After a rating of 4 the page finishes, and a fresh joined list shows 已评价 for that entry.
        TestSupport.waitFor(ev::isFinishing);
        final joinedActivityActivity again = start(joinedActivityActivity.class, new Intent());
        final ListView lv2 = (ListView) again.findViewById(R.id.joined_activity_lv);
        TestSupport.waitFor(() -> rows(lv2) == 2 && "已评价".equals(text(row(lv2, 0), R.id.howtodo_bt)));
    }

    @Test
    public void ownerRatesWithActivityIdAndDetailsShowEndedOrFull() {
        // 车主("01")去评价要带上活动 id
        user(3);
        final joinedActivityActivity j = start(joinedActivityActivity.class, new Intent());
        final ListView lv = (ListView) j.findViewById(R.id.joined_activity_lv);
        TestSupport.waitFor(() -> rows(lv) == 2);
        row(lv, 0).findViewById(R.id.howtodo_bt).performClick();
        Intent i = next(j, EvaluateActivity.class);
        assertEquals(4, i.getIntExtra("active_id", 0));
        // User 3's entry also passes the extra Car=2.
        assertEquals(2, i.getIntExtra("Car", 0));
        // 没报名的人看已结束的活动和报满的活动
        TestSupport.login();
        // For a user who is not enrolled, ended activity 4 shows 活动已结束.
        assertEquals("活动已结束", text(details(4).getWindow().getDecorView(), R.id.btn_join));
        // Setting count to 10 in Store fills activity 2: the details page shows 报名已满 and a
        // self-drive sign-up fails with a toast.
        Store.get().find("activities", "id", 2).put("count", 10);
        assertEquals("报名已满", text(details(2).getWindow().getDecorView(), R.id.btn_join));
        final ChooseTripActivity t = start(ChooseTripActivity.class, new Intent().putExtra("activity_id", 2));
        TestSupport.waitFor(() -> t.findViewById(R.id.lay_zijia).getVisibility() == View.VISIBLE);
        t.findViewById(R.id.btn_zijia).performClick();
        t.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitFor(() -> "自驾失败报名已满".equals(ShadowToast.getTextOfLatestToast()));
    }
}
