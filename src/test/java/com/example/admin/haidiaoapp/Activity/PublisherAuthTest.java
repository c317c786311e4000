/*
 * Drives the publisher-authentication flow from end to end under Robolectric, against a server
 * started once for the class. Publishing from ActivityManagementActivity first leads to
 * AuthAgreementUserActivity. Its pager rejects a bad account on page 0, and page 1 needs three ID
 * photos before it submits. The helpers upload, type and publish act on live activities and read
 * the outcome from Robolectric shadows: toasts, started intents and popup windows.
 * TestSupport.waitFor covers the asynchronous server replies. After the submit, the test checks
 * the Store row, that publishing while under review only shows a toast, and that approval through
 * PublishRoutes.review leads to ChoseAuthOkActivity and then PublishStatementActivity.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Photo.PickOrTakeImageActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.TestSupport;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.PublishRoutes;
import stubserver.Rec;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 发布者认证:支付宝账号(错的被拒)、三张身份证照片、提交后审核中,通过后去发布活动 */
@RunWith(RobolectricTestRunner.class)
public class PublisherAuthTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test in the class, so every helper and test here talks to the same
        // server.
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    /** 一张真的 PNG 照片 */
    static File photo(Activity a, String name) throws Exception {
        // The file goes in the activity's cache dir and is named after the photo, e.g. name
        // 身份证正面照片 gives 身份证正面照片.png.
        File f = new File(a.getCacheDir(), name + ".png");
        // Writes a 64x48 RGB PNG whose pixels stay at their zero default; the upload only needs a
        // real, decodable image file at that path.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** 点图框:盖上来的上传页 -> 弹出的"从相册选择" -> 选图页带回一张照片,等到"name上传成功" */
    static void upload(Activity a, int frame, String name) throws Exception {
        // The click brings up the upload overlay, and idling the main looper lets it show before
        // skip_upload_ui is looked up.
        a.findViewById(frame).performClick();
        shadowOf(getMainLooper()).idle();
        a.findViewById(R.id.skip_upload_ui).performClick();
        // The picture menu is in the application's latest PopupWindow, not in the activity's view
        // tree, so it is fetched through the application shadow.
        ListView lv = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_select_pic_lv);
        lv.performItemClick(null, 1, 1);
        // The picker must have been started for result; the assert pins its target to
        // PickOrTakeImageActivity.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PickOrTakeImageActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Delivers the picker's answer by hand: RESULT_OK with the new photo's file path under the
        // data extra.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo(a, name).getPath()));
        // The upload is asynchronous, so this waits for the toast name+上传成功; String.valueOf turns
        // a missing toast into "null", so the check never throws.
        TestSupport.waitFor(() -> (name + "上传成功").equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static Intent publish(ActivityManagementActivity m) {
        // Clears earlier toasts so that the wait below only reacts to one raised by this click.
        ShadowToast.reset();
        while (shadowOf(m).getNextStartedActivity() != null) ;
        m.findViewById(R.id.publish_button).performClick();
        // The click asks the server first; the two outcomes show up either as a started screen or
        // as a toast, so the wait accepts both.
        TestSupport.waitFor(() -> shadowOf(m).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        // Returns null when the click only showed a toast, as in the under-review case below.
        return shadowOf(m).getNextStartedActivity();
    }

    @Test
    public void appliesIsReviewedThenPublishes() throws Exception {
        // Keeps the logged-in user's record, whose id links the Store lookup and the review call
        // to this user.
        Rec me = TestSupport.login();
        ActivityManagementActivity m = Robolectric.buildActivity(ActivityManagementActivity.class).setup().get();
        Intent next = publish(m);
        // With no authentication yet, the first publish opens the agreement screen.
        assertEquals(AuthAgreementUserActivity.class.getName(), next.getComponent().getClassName());

        AuthAgreementUserActivity a = Robolectric.buildActivity(AuthAgreementUserActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.car_viewpager);
        type(a, R.id.alipay_number, "zfb123");
        type(a, R.id.alipay_number_repet, "zfb123");
        type(a, R.id.alipay_name, "张三");
        a.findViewById(R.id.car_next_bt).performClick();
        shadowOf(getMainLooper()).idle();
        // zfb123 fails the account check, so a toast is shown and the pager stays on page 0.
        assertEquals("请输入正确的支付宝账号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        // A phone-number-like account passes, and the same button then moves the pager to page 1.
        type(a, R.id.alipay_number, "13912345678");
        type(a, R.id.alipay_number_repet, "13912345678");
        a.findViewById(R.id.car_next_bt).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        // Submitting with no photos is refused, with a toast naming the first missing one, the
        // front of the ID card.
        a.findViewById(R.id.car_three_ok_bt).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("您还没有上传身份证正面的照片~", ShadowToast.getTextOfLatestToast());
        upload(a, R.id.upload_driver_image, "身份证正面照片");
        upload(a, R.id.upload_move_image, "身份证反面照片");
        upload(a, R.id.upload_take_pictrue_imagae, "手持身份证照片");
        a.findViewById(R.id.car_three_ok_bt).performClick();
        // Once all three photos are uploaded, the submit finishes the activity after the server
        // replies.
        TestSupport.waitFor(a::isFinishing);
        assertEquals("信息提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // The publisherAuths row for this user holds the account typed on page 0.
        assertEquals("13912345678", Store.get().find("publisherAuths", "user_id", me.i("id")).s("alipay_number"));

        // 审核中:只提示
        assertNull(publish(m));
        assertEquals("正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());

        // 审核员通过后:认证成功页,再去发布活动
        PublishRoutes.review("publisher", me.i("id"), true, "");
        next = publish(m);
        assertEquals(ChoseAuthOkActivity.class.getName(), next.getComponent().getClassName());
        // After approval the status is also cached in preferences as verify_status 1.
        assertEquals(1, PreferencesUtils.getInt(m, "verify_status"));
        ChoseAuthOkActivity ok = Robolectric.buildActivity(ChoseAuthOkActivity.class, next).setup().get();
        assertEquals("恭喜你通过嗨钓App发布活动", ((TextView) ok.findViewById(R.id.textone)).getText().toString());
        // The success page's button leads straight to PublishStatementActivity.
        ok.findViewById(R.id.btn_goactive).performClick();
        assertEquals(PublishStatementActivity.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
    }
}
