/*
 * Robolectric test of the publisher's list of their own activities and of the nearby-activities
 * query. Activities are created through the same opeActivity API the publish page uses, then
 * approved or rejected through PublishRoutes.review. Each one is checked both in the bottom label
 * of its list row and in the nearByActivity JSON. Row views are built straight from the adapter,
 * sometimes recycling a previous row, to check that a recycled row drops the earlier row's state.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Fragment.DeleteActivityDialog;
import com.example.admin.haidiaoapp.Fragment.SureDeleteDialog;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.TestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import stubserver.PublishRoutes;
import stubserver.Rec;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 已发布的活动:列表(审核状态、去付款)、删除未付款的、申请取消通过审核的;通过审核的出现在附近活动里 */
@RunWith(RobolectricTestRunner.class)
public class PublishedListTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    static JsonObject api(String query) throws Exception {
        try (InputStream in = new URL("http://www.fishing-app.example/api.php?" + query).openStream()) {
            // The \\A delimiter makes next() return the whole body as one token before it is
            // parsed as a JSON object.
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** 用发布页同样的参数发布一个活动(明年),paid 时记为已付款(PayRoutes 付款成功时也这样置) */
    static Rec create(Rec me, String title, String where, boolean paid) throws Exception {
        // The dates fall in May of next year, so the activity lies in the future.
        int y = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
        // where adds either a fishing_id or a free lat/lng; the space in each time is sent as %20.
        JsonObject r = api("s=/User/opeActivity&flag=1&user_id=" + me.i("id") + "&token=" + me.s("token")
                + "&title=" + URLEncoder.encode(title, "UTF-8") + "&instruction=x&stime=" + y + "-05-01%2006:00&etime=" + y + "-05-01%2018:00"
                + "&cost=80&cost_desp=x&org_mobile=13812345678&max_number=8&min_number=3&resort=x&resort_lat=36.06&resort_lng=120.38" + where);
        Rec a = Store.get().find("activities", "id", r.get("activity_id").getAsInt());
        a.put("isPay", paid);
        return a;
    }

    static View row(ListView lv, int position, View recycled) {
        return lv.getAdapter().getView(position, recycled, lv);
    }

    static String bottom(View row) {
        return ((TextView) row.findViewById(R.id.botton_tv)).getText().toString();
    }

    static <T extends Fragment> T shown(Activity a, Class<T> type) {
        // Idles first so a just-requested dialog fragment is attached, then returns the first
        // fragment of the type or fails the test.
        shadowOf(getMainLooper()).idle();
        for (Fragment f : ((PublishedAcitivityActivity) a).getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("没有弹出 " + type.getSimpleName());
    }

    static boolean near(String title) throws Exception {
        // Asks for page 1 around 36.0662, 120.3826 and matches the title anywhere in the JSON
        // text.
        return api("s=/User/nearByActivity&lat=36.0662&lng=120.3826&p=1").toString().contains(title);
    }

    @Test
    public void listsPaysDeletesAndCancels() throws Exception {
        Rec me = PublishActivityTest.publisher();
        Rec ground = create(me, "石老人夜钓", "&fishing_id=1", true);
        create(me, "栈桥路亚", "&lat=36.07&lng=120.32", false);
        // A paid activity that is not yet approved is absent from the nearby list; after approval
        // it appears, while the unpaid free-place one stays absent.
        assertFalse(near("石老人夜钓"));
        PublishRoutes.review("activity", ground.i("id"), true, "");
        assertTrue(near("石老人夜钓"));
        assertFalse(near("栈桥路亚"));

        PublishedAcitivityActivity l = Robolectric.buildActivity(PublishedAcitivityActivity.class).setup().get();
        ListView lv = (ListView) l.findViewById(R.id.published_listview);
        // Two activities give 4 entries; the activity rows are read at positions 1 and 2, newest
        // first.
        TestSupport.waitFor(() -> lv.getCount() == 4);
        View free = row(lv, 1, null);
        assertEquals("栈桥路亚", ((TextView) free.findViewById(R.id.order_username)).getText().toString());
        assertEquals("去付款", bottom(free));
        assertEquals("审核成功", bottom(row(lv, 2, null)));

        // 车主去付款:先问要不要发起拼车,不要就去投保和付款
        free.findViewById(R.id.botton_tv).performClick();
        // Declining the carpool offer leads to the insurance and payment page.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.negativeButton).performClick();
        assertEquals(InuseresActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());

        // 删掉未付款的
        free.findViewById(R.id.right_imageview).performClick();
        // Confirming the delete removes the unpaid activity from both the list and Store.
        shown(l, SureDeleteDialog.class).getView().findViewById(R.id.sure_delete_confirm).performClick();
        TestSupport.waitFor(() -> lv.getCount() == 3);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertNull(Store.get().find("activities", "title", "栈桥路亚"));

        // 通过审核、还没人报名的:选原因申请取消,取消审核中,附近活动里不再有它
        row(lv, 1, null).findViewById(R.id.right_imageview).performClick();
        // Confirming without changing the choice stores reason 1.
        DeleteActivityDialog d = shown(l, DeleteActivityDialog.class);
        d.getView().findViewById(R.id.delete_act_reason_confirm).performClick();
        // The row is rebuilt on each poll until its bottom label reads the cancel-pending text;
        // the null check covers a row layout without that label.
        TestSupport.waitFor(() -> {
            View r = row(lv, 1, null);
            return r.findViewById(R.id.botton_tv) != null && "取消活动正在审核".equals(bottom(r));
        });
        assertEquals(1, ground.i("del_reason"));
        assertFalse(near("石老人夜钓"));
    }

    @Test
    public void recycledRowOfRejectedActivityDoesNotPay() throws Exception {
        Rec me = PublishActivityTest.publisher();
        Rec rejected = create(me, "审核没过", "&fishing_id=2", true);
        PublishRoutes.review("activity", rejected.i("id"), false, "图片不清楚");
        create(me, "等付款", "&fishing_id=2", false);
        PublishedAcitivityActivity l = Robolectric.buildActivity(PublishedAcitivityActivity.class).setup().get();
        ListView lv = (ListView) l.findViewById(R.id.published_listview);
        TestSupport.waitFor(() -> lv.getCount() == 4);
        View v = row(lv, 1, null);
        assertEquals("去付款", bottom(v));
        // The rejected row is bound into the view that showed the pay row; its label must not keep
        // the pay action, so a click opens no dialog and starts nothing.
        v = row(lv, 2, v);
        assertEquals("审核失败", bottom(v));
        v.findViewById(R.id.botton_tv).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(l).getNextStartedActivity());
    }
}
