/*
 * Robolectric tests that drive the points, cash-out, share, order, feedback, push and web screens
 * against the server TestSupport starts once per class, then check both widgets and server records
 * read through Store and Rec. Each test logs in through TestSupport and builds activities with
 * Robolectric. It follows each screen change by taking the next started intent from the previous
 * activity's shadow and building the target from it. Calls made outside the UI go through call
 * (form POST) or get, and both decode the reply through read. The list helpers rows and row shift
 * every position past the header views, and confirm presses the confirm button of the first
 * attached fragment.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.BroadcastReceiver.GeTuiReceiver;
import com.example.admin.haidiaoapp.TestSupport;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import cn.sharesdk.onekeyshare.OnekeyShare;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.Rec;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** 嗨钓币、提现、分享邀请码、订单、投诉建议、推送、网页 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void pointsFromInvitedSignUpsAreListedOneDeletedAndRulesShown() throws Exception {
        // The invite_code of this account is what both registrations below quote, and the
        // assertions show their reward landing on this account.
        Rec me = TestSupport.login();
        // Each number first gets a verification code, and register reads it back from
        // Store.smsCodes; m.substring(10) takes the 11th digit, so the names become 新钓友1 and 新钓友2.
        for (String m : new String[]{"13700000001", "13700000002"}) {
            call("/Public/sendVerifyCode", "mobile", m, "flag", "1");
            call("/Public/register", "mobile", m, "username", "新钓友" + m.substring(10), "password", "1", "code",
                    Store.get().smsCodes.get(m), "invite_code", me.s("invite_code"));
        }
        MyPointActivity a = Robolectric.buildActivity(MyPointActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.score_details_lv);
        // Two invitations at +20 each give the total of 40 checked next, and the newest sign-up is
        // listed first.
        TestSupport.waitFor(() -> rows(lv) == 2);
        assertEquals("40", text(a, R.id.my_point_point));
        assertEquals("邀请好友 - 新钓友2", text(row(lv, 0), R.id.score_item_activity_name));
        assertEquals("+20", text(row(lv, 0), R.id.score_item_add_score));
        TestSupport.overTls("/User/myCredit");

        // Position 1 in adapter terms is the first data row after the header, so this deletes the
        // 新钓友2 entry and leaves 新钓友1.
        lv.performItemClick(null, 1, 0);
        confirm(a);
        TestSupport.waitFor(() -> rows(lv) == 1);
        assertEquals("邀请好友 - 新钓友1", text(row(lv, 0), R.id.score_item_activity_name));
        lv.performItemClick(null, 1, 0);   // 删掉最后一条:列表变空
        confirm(a);
        TestSupport.waitFor(() -> rows(lv) == 0);
        // Lays out the emptied list at 480x800, so the adapter is asked to draw with zero rows;
        // the test only needs this not to throw.
        lv.layout(0, 0, 480, 800);

        // The rules link starts ScoreRuleActivity, and its intent is taken from the points
        // screen's shadow to build that page.
        a.findViewById(R.id.rule_ll).performClick();
        ScoreRuleActivity rule = Robolectric.buildActivity(ScoreRuleActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> text(rule, R.id.get_score_title_tv).equals("如何获得嗨钓币"));
        assertTrue(text(rule, R.id.get_score_content_tv).contains("好友填你的邀请码注册 +20 嗨钓币"));
        assertEquals("嗨钓币说明", text(rule, R.id.score_rule_explain_title));
    }

    @Test
    public void cashOutWithinTheBalanceSucceedsAndMoreIsRefused() {
        // A partner account with 5 in credit and a stored alipay_number; the assertions below
        // reread the same Rec after the server changes it.
        Rec me = TestSupport.login().with("partner", 2).with("credit", "5").with("alipay_number", "13900001111");
        MyPointActivity points = Robolectric.buildActivity(MyPointActivity.class).setup().get();
        TestSupport.waitFor(() -> points.findViewById(R.id.to_money_bt).getVisibility() == View.VISIBLE);
        points.findViewById(R.id.to_money_bt).performClick();
        Intent open = shadowOf(points).getNextStartedActivity();
        CashActivity cash = Robolectric.buildActivity(CashActivity.class, open).setup().get();
        TestSupport.waitFor(() -> text(cash, R.id.cash_max).equals("可提现金额：5元"));
        assertEquals("13900001111", text(cash, R.id.alipayEt));
        ((EditText) cash.findViewById(R.id.alipayEt)).setText("fish@example.com");
        ((EditText) cash.findViewById(R.id.cash_sum_et)).setText("2");
        // The prefilled number is replaced by an e-mail address and 2 of the 5 are requested;
        // success finishes CashActivity and starts the receipt page.
        cash.findViewById(R.id.cash_bt).performClick();
        TestSupport.waitFor(cash::isFinishing);
        CashSuccessActivity ok = Robolectric.buildActivity(CashSuccessActivity.class, shadowOf(cash).getNextStartedActivity()).setup().get();
        assertEquals("￥2", text(ok, R.id.cash_sum));
        // 5 − 2 leaves 3, and the account now holds the new address.
        assertEquals("3", me.s("credit"));
        assertEquals("fish@example.com", me.s("alipay_number"));

        CashActivity again = Robolectric.buildActivity(CashActivity.class).setup().get();
        TestSupport.waitFor(() -> text(again, R.id.cash_max).equals("可提现金额：3元"));
        ((EditText) again.findViewById(R.id.cash_sum_et)).setText("10000000000");  // 超出 int
        ((EditText) again.findViewById(R.id.cash_sum_et)).setText("4");
        // Setting 10000000000 (above Integer.MAX_VALUE, 2147483647) first runs any text listeners
        // with an out-of-int value; the final 4 then exceeds the 3 available, so the submit is
        // refused with the sum_not_so_big toast.
        again.findViewById(R.id.cash_bt).performClick();
        // Idling the main looper lets the toast post before it is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(again.getString(R.string.sum_not_so_big), ShadowToast.getTextOfLatestToast());
        // A refused request leaves the balance at 3.
        assertEquals("3", me.s("credit"));
    }

    @Test
    public void shareScreenShowsTheInviteCodeAndTheSharedPageCarriesIt() throws Exception {
        Rec me = TestSupport.login();
        shareActivity a = Robolectric.buildActivity(shareActivity.class).setup().get();
        // The invite code is checked at once, while the rule text is waited for.
        assertEquals(me.s("invite_code"), text(a, R.id.share_invitation_code));
        TestSupport.waitFor(() -> text(a, R.id.ruleTextView).contains("好友填你的邀请码注册 +20"));
        // Sharing records its parameters in OnekeyShare.last; the test fetches that url and
        // expects the page to show the invite code, and the url itself must not contain the
        // session token.
        a.findViewById(R.id.now_share_it).performClick();
        assertTrue(get(OnekeyShare.last.url).contains("邀请码 " + me.s("invite_code")));
        assertFalse(OnekeyShare.last.url.contains(me.s("token")));
    }

    @Test
    public void payerAndCarOwnerSeeTheirOrdersAndDeleteThem() {
        Store s = Store.get();
        // The owner gets car fields so the carpool order row has a plate to show; login(owner) at
        // the passenger step makes the owner the current user again.
        Rec owner = TestSupport.login().with("car_number", "鲁B12345").with("car_type", "SUV");
        Rec payer = TestSupport.login();
        // One carpool offered by the owner for activity 1; its id links the first order to that
        // car.
        Rec car = s.add("carpools", Rec.of("activity_id", 1, "user_id", owner.i("id"), "type", 2, "contain_number", 3,
                "have_user", 1, "travel_time", 1904300000, "cost", "30"));
        // Order …001 rides in that car, while …002 has car_pool_id 0 and so no owner details.
        Rec byCar = order(payer, 1, car.i("id"), "20300101000001");
        order(payer, 2, 0, "20300101000002");
        OrderManagementActivity menu = Robolectric.buildActivity(OrderManagementActivity.class).setup().get();
        menu.findViewById(R.id.order_my_rl).performClick();
        MyOrderActivity mine = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) mine.findViewById(R.id.my_order_lv);
        // Both paid orders appear, with …002 first.
        TestSupport.waitFor(() -> rows(lv) == 2);
        assertEquals("订单编号  20300101000002", text(row(lv, 0), R.id.order_number));   // 活动 2,自驾:没有车主
        View reused = row(lv, 1);   // 活动 1,坐车主的车
        assertEquals("车主电话  " + owner.s("mobile"), text(reused, R.id.phone_number));
        assertEquals("车牌号码  鲁B12345", text(reused, R.id.car_number));
        // Row 0 (no car) is bound into the view that showed the car row, to check that a recycled
        // view hides car_number instead of keeping the plate.
        lv.getAdapter().getView(lv.getHeaderViewsCount(), reused, lv);
        assertEquals(View.GONE, reused.findViewById(R.id.car_number).getVisibility());

        // The payer deletes the self-drive order; the car order stays and still shows its activity
        // block.
        row(lv, 0).findViewById(R.id.order_delete_bt).performClick();
        confirm(mine);
        TestSupport.waitFor(() -> rows(lv) == 1);
        assertEquals("订单编号  20300101000001", text(row(lv, 0), R.id.order_number));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.order_activity_rl).getVisibility());

        // As the owner, the passenger list shows who paid to ride; the owner's delete sets only
        // owner_del on the car order.
        TestSupport.login(owner);
        menu.findViewById(R.id.order_passenger_Rl).performClick();
        PassengerOrderActivity pass = Robolectric.buildActivity(PassengerOrderActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView plv = (ListView) pass.findViewById(R.id.passenger_order_lv);
        TestSupport.waitFor(() -> rows(plv) == 1);
        assertEquals(payer.s("username"), text(row(plv, 0), R.id.text_name));
        assertEquals(payer.s("mobile"), text(row(plv, 0), R.id.text_phone));
        row(plv, 0).findViewById(R.id.img_del).performClick();
        TestSupport.waitFor(() -> rows(plv) == 0);
        assertEquals(1, byCar.i("owner_del"));
        assertEquals(0, byCar.i("payer_del"));
    }

    @Test
    public void feedbackFromSettingsIsStored() {
        Rec me = TestSupport.login();
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        set.findViewById(R.id.setting_suggest_rl).performClick();
        SuggestAcitivity a = Robolectric.buildActivity(SuggestAcitivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        // Submitting with an empty box is refused with a toast.
        a.findViewById(R.id.suggest_bt).performClick();
        TestSupport.waitFor(() -> "请填写您的意见和建议".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.suggest_content)).setText("希望多些夜钓活动");
        a.findViewById(R.id.suggest_bt).performClick();
        TestSupport.waitFor(() -> {   // 成功后 1.1 秒关页
            // Each poll advances the main looper by 200 ms so the delayed close can run; roughly
            // six polls pass before the page finishes.
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return a.isFinishing();
        });
        // The success dialog is the latest AlertDialog, and its message and image views are
        // checked.
        AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提交成功", ((TextView) ok.findViewById(R.id.text_message)).getText().toString());
        assertEquals(View.VISIBLE, ok.findViewById(R.id.image).getVisibility());
        // The newest feedback is the last element of the feedbacks list and must hold the text and
        // the submitter's id.
        Rec f = Store.get().list("feedbacks").get(Store.get().list("feedbacks").size() - 1);
        assertEquals("希望多些夜钓活动", f.s("content"));
        assertEquals(me.i("id"), f.i("user_id"));
    }

    @Test
    public void pushServiceIsStartedAndAPayloadReachesTheReceiver() {
        Intent cid = null;
        // Scans broadcasts the application has already sent for one whose action extra is 10002; a
        // later match overwrites an earlier one, so the last is used.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) if (i.getIntExtra("action", 0) == 10002) cid = i;
        assertEquals("com.igexin.sdk.action.com.example.admin.haidiaoapp", cid.getAction());
        // The imitated push reuses that broadcast's action and package, with action extra 10001, a
        // UTF-8 payload, and task and message ids.
        Intent push = new Intent(cid.getAction()).setPackage(cid.getPackage()).putExtra("action", 10001)
                .putExtra("payload", "活动明早六点集合".getBytes(StandardCharsets.UTF_8)).putExtra("taskid", "t1").putExtra("messageid", "m1");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // GeTuiReceiver.payloadData gains the decoded payload followed by a newline.
        TestSupport.waitFor(() -> GeTuiReceiver.payloadData.toString().contains("活动明早六点集合\n"));
        // The task id and message id come back through PushManager as the entry t1,m1,90001.
        assertTrue(PushManager.getInstance().feedback.contains("t1,m1,90001"));
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // A notification with id 101 carries the generic new-message text.
        assertEquals("您有一条新消息", shadowOf(nm).getNotification(101).extras.getString(android.app.Notification.EXTRA_TEXT));
    }

    @Test
    public void webPagesLoadTheirPagesFromTheStandIn() throws Exception {
        // Two pages open fixed addresses, while JustWebActivity takes its title and url from the
        // intent extras.
        Activity[] pages = {
                Robolectric.buildActivity(InuseresStateActivity.class).setup().get(),
                Robolectric.buildActivity(ActiveJoinRuleActivity.class).setup().get(),
                Robolectric.buildActivity(JustWebActivity.class, new Intent().putExtra("title", "举报须知")
                        .putExtra("url", "http://www.app.example/index.php?s=/About/index/type/4.html")).setup().get()};
        for (Activity a : pages) {
            String title = text(a, R.id.text_title);
            // Each WebView's last url is fetched directly; the HTML must contain the page's own
            // title as an h3 heading, and the failure message shows both.
            String html = get(shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
            assertTrue(title + " <- " + html, html.contains("<h3>" + title + "</h3>"));
        }
    }

    @Test
    public void paidSignUpRatingAndApprovedPublishingAreBookedInTheLedger() throws Exception {
        Store s = Store.get();
        Rec u = TestSupport.login().with("credit", "8");
        // user_id and token, prefixed to every call through cat.
        String[] me = {"user_id", u.s("id"), "token", u.s("token")};
        // A paid activity costing 50 with an unpaid enrolment of this user.
        Rec a = s.add("activities", Rec.of("user_id", 1, "title", "旧赛事", "cost", "50", "status", 2, "start_time", 1, "end_time", 2));
        s.add("enrolls", Rec.of("user_id", u.i("id"), "activity_id", a.i("id"), "trip_type", 1, "carpooling_id", 0, "pay_status", 0));
        // Pays using all 8 credit; the reply's order_sn and prepayid feed the result call.
        JsonObject o = JsonParser.parseString(call("/Pay/payNow", cat(me, "activity_id", a.s("id"), "pay_type", "2", "use_credit", "1", "credit", "8"))).getAsJsonObject();
        call("/Pay/getPayResult", cat(me, "order_sn", o.get("order_sn").getAsString(), "pay_code", "0", "prepay_id", o.get("prepayid").getAsString()));
        // Rates the activity with activity_credit 5 and carpooling_credit 4.
        call("/User/aboutActivity", cat(me, "aid", a.s("id"), "activity_credit", "5", "carpooling_credit", "4"));
        // A second activity published by the user and then approved through the admin review URL.
        Rec mine = s.add("activities", Rec.of("user_id", u.i("id"), "title", "新赛事", "status", 1, "isPay", true));
        get("http://127.0.0.1/admin/review?what=activity&pass=1&id=" + mine.i("id"));
        StringBuilder book = new StringBuilder();
        // Builds one token for each ledger row of this user: "-" for type 2 and "+" otherwise,
        // then the amount and the username field.
        for (Rec r : s.list("creditRecords")) if (r.i("user_id") == u.i("id")) book.append(r.s("type").equals("2") ? "-" : "+").append(r.s("credit")).append(r.s("username")).append(' ');
        assertEquals("-8付款抵扣 +5报名活动 +2评价活动 +10发布活动 ", book.toString());
        // 8 − 8 + 5 + 2 + 10 = 17.
        assertEquals("17", u.s("credit"));
    }

    /**
     * Returns a followed by b in one new array; copyOf pads the tail with nulls, which arraycopy
     * then fills.
     */
    private static String[] cat(String[] a, String... b) {
        String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** 付款人在活动上已付款的订单(PayRoutes 收到已付后的样子) */
    private static Rec order(Rec payer, int activity, int carpool, String sn) {
        // Only payer, activity, car_pool_id and order_sn vary, and everything else describes a
        // fixed paid order; car_pool_id 0 means no car.
        return Store.get().add("orders", Rec.of("user_id", payer.i("id"), "activity_id", activity, "car_pool_id", carpool, "kind", 1,
                "pay_type", 2, "payment_price", 150.0, "credit", 0.0, "status", 2, "create_date", 1900000000, "pay_date", "1900000100",
                "order_sn", sn));
    }

    /**
     * Idles the looper so the pending dialog fragment is attached, then treats the activity's
     * first fragment as that dialog; it fails if another fragment comes first.
     */
    private static void confirm(FragmentActivity a) {
        shadowOf(getMainLooper()).idle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().getFragments().get(0);
        d.getView().findViewById(R.id.sure_delete_confirm).performClick();
    }

    private static int rows(ListView lv) {
        // Returns -1 before an adapter exists, so a wait for 0 rows cannot pass before the list
        // has loaded; header and footer views are not counted.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static View row(ListView lv, int i) {
        // Builds a fresh view (no convertView) for data row i, past the header positions.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    private static String text(Object in, int id) {
        // Accepts an Activity or a View and casts the found view to TextView.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static String call(String route, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("s=" + route);
        // Values are URL-encoded and keys are written as given; kv must hold key/value pairs, or
        // kv[i + 1] runs past the end.
        for (int i = 0; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        // setDoOutput(true) makes HttpURLConnection send the form as a POST body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.fishingapp.example/api.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Opening the input stream completes the request and yields the reply.
        return read(c.getInputStream());
    }

    private static String get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Copies 4096-byte chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
        // The whole body is decoded as UTF-8 at once, so a multi-byte character split across
        // chunks is still decoded correctly.
        return out.toString("UTF-8");
    }
}
