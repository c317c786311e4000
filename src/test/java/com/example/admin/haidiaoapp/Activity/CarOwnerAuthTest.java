/*
 * Drives the car-owner verification flow end to end against the stub server. The side menu's third
 * item opens a three-page form, where a bad ID number keeps the pager on page 0. Three photo
 * uploads plus submit then store a pending application. The same menu item next answers with a
 * pending-review toast. After the stored application is approved, it opens the success page and
 * user_type becomes 2.
 */
package com.example.admin.haidiaoapp.Activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.TestSupport;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.PublishRoutes;
import stubserver.Rec;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static com.example.admin.haidiaoapp.Activity.PublisherAuthTest.type;
import static com.example.admin.haidiaoapp.Activity.PublisherAuthTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 车主认证:侧滑菜单进三步(错的身份证号被拒)、三张证件照、提交后审核中,通过后菜单打开认证成功页 */
@RunWith(RobolectricTestRunner.class)
public class CarOwnerAuthTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    /** 侧滑菜单的"车主认证" */
    static Intent menu(MainActivity main) {
        // Resets toasts so the wait below cannot be satisfied by a toast left over from an earlier
        // step.
        ShadowToast.reset();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        ((ListView) main.findViewById(R.id.info_listview)).performItemClick(null, 2, 2);
        // The item either starts a page or only shows a toast, as while a review is pending, so
        // this waits for whichever comes first.
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        // Returns null when only a toast appeared, which the pending-review check further down
        // relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void appliesInThreeStepsThenMenuShowsApproval() throws Exception {
        Rec me = TestSupport.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = menu(main);
        TestSupport.overTls("/User/choseAuthPage");
        assertEquals(CarOwnerAccreditationActivity.class.getName(), next.getComponent().getClassName());

        CarOwnerAccreditationActivity a = Robolectric.buildActivity(CarOwnerAccreditationActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.car_viewpager);
        type(a, R.id.car_name_et, "李四");
        // This ID is rejected; the accepted one further down differs from it only in its last
        // digit.
        type(a, R.id.car_id_et, "370202199001011234");
        type(a, R.id.alipay_number, "lisi@example.com");
        type(a, R.id.alipay_number_repet, "lisi@example.com");
        type(a, R.id.alipay_name, "李四");
        a.findViewById(R.id.car_next_bt).performClick();
        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        // The pager stays on page 0 when the ID is refused.
        assertEquals(0, pager.getCurrentItem());
        type(a, R.id.car_id_et, "370202199001011237");
        a.findViewById(R.id.car_next_bt).performClick();
        // Runs queued main-looper work so the page switch has landed before the pager is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        type(a, R.id.car_location_et, "鲁");
        type(a, R.id.car_number_et, "b12345");
        type(a, R.id.car_type_et, "大众朗逸");
        a.findViewById(R.id.car_two_next_bt).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());

        // upload comes from PublisherAuthTest; each call fills one of the three photo slots needed
        // before submitting.
        upload(a, R.id.upload_driver_image, "驾驶证照片");
        upload(a, R.id.upload_move_image, "行驶证照片");
        upload(a, R.id.upload_take_pictrue_imagae, "手持照片");
        a.findViewById(R.id.car_three_ok_bt).performClick();
        TestSupport.waitFor(a::isFinishing);
        assertEquals("信息提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // The plate is stored as the province prefix joined to the number, upper-cased: "鲁" plus
        // "b12345" gives "鲁B12345".
        assertEquals("鲁B12345", Store.get().find("carAuths", "user_id", me.i("id")).s("car_number"));

        // While the application is pending, the menu item starts nothing and only shows the
        // pending toast.
        assertNull(menu(main));
        assertEquals("正在审核中", ShadowToast.getTextOfLatestToast());

        // Approves the stored car-owner application for this user (true) with an empty message.
        PublishRoutes.review("carOwner", me.i("id"), true, "");
        assertEquals(ChoseAuthOkActivity.class.getName(), menu(main).getComponent().getClassName());
        // Once approved, opening the menu leaves user_type 2 in preferences.
        assertEquals(2, PreferencesUtils.getInt(main, "user_type"));
        // The car type typed on page two ends up on the user record after approval.
        assertEquals("大众朗逸", Store.get().user(me.i("id")).s("car_type"));
    }
}
