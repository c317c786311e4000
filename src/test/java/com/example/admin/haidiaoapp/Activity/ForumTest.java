/*
 * Exercises the forum end to end against the stub server and its in-memory Store. Tests insert
 * topics, replies, praises and follows straight into the Store and open the main or detail page
 * with Robolectric. They then check both the rendered rows and the Store records that the app's
 * requests changed. Helpers find the forum's child fragments, unwrap the XListView header adapter
 * and read row text by building row views from the adapter. BimpList's static picture lists and
 * the stub.location system property are shared state; forumAt clears the property after use.
 * TestSupport.login with an existing Rec comes before steps meant to run as that user.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.example.admin.haidiaoapp.Photo.BimpList;
import com.example.admin.haidiaoapp.Photo.Select_YuLanActivity;
import com.example.admin.haidiaoapp.Service.MyService;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Activity.Homepage.MessageListActivity;
import com.example.admin.haidiaoapp.Activity.Homepage.PraiseListActivity;
import com.example.admin.haidiaoapp.Fragment.ForumChoiceFragment;
import com.example.admin.haidiaoapp.Fragment.ForumFollowFragment;
import com.example.admin.haidiaoapp.Fragment.ForumFragment;
import com.example.admin.haidiaoapp.Fragment.ForumNearFragment;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.TestSupport;
import com.example.admin.haidiaoapp.View.XListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Rec;
import stubserver.Store;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 钓坛:列表、详情(回复、点赞)、举报、发话题(文字、图片、视频)、看图和视频 */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    /** 替身定位(MainActivity 写进偏好的位置)在青岛 36.0662,120.3826 */
    static final double LAT = 36.0662, LNG = 120.3826;

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    /**
     * Inserts a plain text topic (topic_type 1, no attachments, show_location 2, fixed
     * create_date, not deleted) at the given coordinates and returns the stored record, whose id
     * later calls use.
     */
    static Rec topic(Rec user, String content, double lat, double lng) {
        return Store.get().add("topics", Rec.of("user_id", user.i("id"), "content", content, "topic_type", 1, "attachments", "",
                "thumb", "", "lat", lat, "lng", lng, "location", "", "show_location", 2, "create_date", 1700000000L, "is_deleted", 0));
    }

    /** 主页切到钓坛,等附近列表到了 */
    static MainActivity forum() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.forum_button).performClick();
        // The near tab exists only after the click and fills in from the network, so this waits
        // until it is found and has at least one row.
        TestSupport.waitFor(() -> page(a, ForumNearFragment.class) != null && rows(list(page(a, ForumNearFragment.class))).getCount() > 0);
        return a;
    }

    static <T extends Fragment> T page(MainActivity a, Class<T> c) {
        // The forum tabs are child fragments of the added ForumFragment, so the search goes there.
        // A tab is returned only once its view exists, otherwise null, which lets waitFor poll.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof ForumFragment && f.isAdded())
                for (Fragment p : f.getChildFragmentManager().getFragments()) if (c.isInstance(p) && p.getView() != null) return c.cast(p);
        return null;
    }

    static XListView list(Fragment f) {
        return (XListView) f.getView().findViewById(R.id.forum_listView);
    }

    static BaseAdapter rows(ListView lv) {
        // XListView wraps its adapter in a HeaderViewListAdapter; unwrapping gives counts and
        // positions of data rows only, without header or footer views.
        return (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    static List<String> contents(ListView lv, int id) {
        List<String> out = new ArrayList<>();
        // Each row view is built fresh from the adapter, so the result reflects the adapter's
        // data, not what is on screen.
        for (int i = 0; i < rows(lv).getCount(); i++) out.add(text(rows(lv).getView(i, null, lv), id));
        return out;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** MyDialog 的列表对话框里点第 n 项 */
    static void pickInDialog(int n) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The list is looked up on the most recent AlertDialog, so this must be called right after
        // the click that opens it.
        ListView lv = (ListView) d.findViewById(R.id.pop_select_kelometer_lv);
        lv.performItemClick(null, n, n);
    }

    /** 主页定位换到 lat,lng(替身定位设置),这样只看得到本测试放在那儿的话题 */
    static MainActivity forumAt(double lat, double lng) {
        // Only the main page built inside forum() sees this location; finally clears it even when
        // the wait fails, so later tests get the default location.
        System.setProperty("stub.location", lat + "," + lng);
        try {
            return forum();
        } finally {
            System.clearProperty("stub.location");
        }
    }

    @Test
    public void nearListFiltersByDistanceLikesAndShowsNewReplies() {
        // These local names hide the class constants, so this test's topics sit far from the
        // Qingdao ones other tests create.
        double LAT = 24.44, LNG = 118.13;  // 厦门,附近没有别的话题
        Rec me = TestSupport.login(), other = TestSupport.login();
        Rec mine = topic(me, "我在栈桥", LAT, LNG);
        // 0.9 degrees of latitude at about 111 km each gives roughly 100 km, between the 50 km and
        // 300 km choices used below.
        topic(other, "我在百公里外", LAT + 0.9, LNG);  // 约 100 公里
        // An unread reply (read 0) addressed to me, which produces the "1 new message" banner
        // checked below.
        Store.get().add("replies", Rec.of("topic_id", mine.i("id"), "user_id", other.i("id"), "parent_id", 0,
                "to_user_id", me.i("id"), "content", "好地方", "create_date", 1700000100L, "read", 0));
        // Returns to acting as me after the second user was created.
        TestSupport.login(me);
        MainActivity a = forumAt(LAT, LNG);
        ForumNearFragment near = page(a, ForumNearFragment.class);
        XListView lv = list(near);
        // The default range already includes the topic about 100 km away.
        assertTrue(contents(lv, R.id.forum_item_content).contains("我在百公里外"));
        assertEquals("您有1条新消息", text(near.getView(), R.id.msg_count));

        a.findViewById(R.id.left_button_warp).performClick();
        pickInDialog(0);  // 50km
        // Changing the range reloads the list asynchronously, so this waits until the far topic
        // drops out.
        TestSupport.waitFor(() -> !contents(lv, R.id.forum_item_content).contains("我在百公里外"));
        assertEquals("我在栈桥", contents(lv, R.id.forum_item_content).get(0));
        a.findViewById(R.id.left_button_warp).performClick();
        pickInDialog(1);  // 300km
        TestSupport.waitFor(() -> contents(lv, R.id.forum_item_content).contains("我在百公里外"));

        // 在行里点赞、取消
        int row = contents(lv, R.id.forum_item_content).indexOf("我在百公里外");
        // indexOf gives a data row, which getView takes directly because rows() skips the header.
        View v = rows(lv).getView(row, null, lv);
        ((CheckBox) v.findViewById(R.id.forum_item_like_check)).performClick();
        TestSupport.waitFor(() -> "1".equals(text(v, R.id.forum_item_like_count)));
        // Exactly one praise by me exists after liking; the second click below removes it again.
        assertEquals(1, Store.get().list("praises").stream().filter(p -> p.i("user_id") == me.i("id")).count());
        ((CheckBox) v.findViewById(R.id.forum_item_like_check)).performClick();
        TestSupport.waitFor(() -> "0".equals(text(v, R.id.forum_item_like_count)));
        assertEquals(0, Store.get().list("praises").stream().filter(p -> p.i("user_id") == me.i("id")).count());

        // 新回复横幅 -> 消息列表
        near.getView().findViewById(R.id.new_message_container).performClick();
        // Advances the main looper clock by 600 ms so work the banner click posted with a delay
        // runs before the started activity is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(MessageListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** 只带话题 id 打开详情(消息列表的入口),等回复列表到了 */
    static ForumDetailsActivity details(Rec t) {
        // The page gets only NEED_NET and the topic id; row 0 of its reply list then holds the
        // topic itself.
        Intent i = new Intent().putExtra(ForumDetailsActivity.NEED_NET, true).putExtra(ForumDetailsActivity.TOPIC_ID, t.i("id"));
        ForumDetailsActivity d = Robolectric.buildActivity(ForumDetailsActivity.class, i).setup().get();
        // The hit on /User/getReply shows the reply request was made, not just that the topic head
        // row is present.
        TestSupport.waitFor(() -> StubServer.HITS.containsKey("/User/getReply") && replies(d) != null && rows(replies(d)).getCount() > 0);
        return d;
    }

    static XListView replies(ForumDetailsActivity d) {
        XListView lv = (XListView) d.findViewById(R.id.forum_details_lv);
        // Null until an adapter is set, so callers can poll for the list.
        return lv.getAdapter() == null ? null : lv;
    }

    static void send(ForumDetailsActivity d, String text, int before) {
        ((TextView) d.findViewById(R.id.forum_details_content)).append(text);
        d.findViewById(R.id.forum_details_send).performClick();
        // before counts the rows already there, head row included: with only the topic head,
        // before is 1 and the wait ends at 2 rows.
        TestSupport.waitFor(() -> rows(replies(d)).getCount() == before + 1);
    }

    @Test
    public void repliesWithEmojiReplyToReplyLikesAndLikeList() {
        Rec owner = TestSupport.login(), me = TestSupport.login();
        Rec t = topic(owner, "今天的潮水不错", LAT, LNG);
        ForumDetailsActivity d = details(t);
        XListView lv = replies(d);
        assertEquals("今天的潮水不错", text(rows(lv).getView(0, null, lv), R.id.forum_details_item_content));

        // 表情面板 200ms 后出来,点一个表情进输入框
        d.findViewById(R.id.forum_details_expression).performClick();
        // 300 ms passes the panel's 200 ms delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, d.findViewById(R.id.frame_layout).getVisibility());
        ((android.widget.GridView) d.findViewById(R.id.emoji_grid)).performItemClick(null, 0, 0);
        send(d, "同意", 1);
        // Row 1 is the first reply; the emoji from grid position 0 comes ahead of the typed text.
        assertEquals("\uD83D\uDE00同意", text(rows(lv).getView(1, null, lv), R.id.details_item_content));

        // 作者点那条回复,回复它:带上 parent_id,消息给那条回复的作者
        TestSupport.login(owner);
        // This click goes to the XListView itself, so position 2 counts its header view and lands
        // on data row 1, my reply.
        lv.performItemClick(null, 2, 2);
        assertEquals("回复 " + me.s("username") + ": ", text(d.getWindow().getDecorView(), R.id.forum_details_content));
        send(d, "再说一句", 2);
        List<Rec> rs = Store.get().list("replies");
        Rec last = rs.get(rs.size() - 1);
        assertEquals(rs.get(rs.size() - 2).i("id"), last.i("parent_id"));
        assertEquals(me.i("id"), last.i("to_user_id"));

        // 头部点赞,再点赞数进点赞列表(请求 103),在那里取消,回来详情跟着变
        TestSupport.login(me);
        View head = rows(lv).getView(0, null, lv);
        // Liking from the head row; while waiting, row 0 is re-read through fresh views to see the
        // new count.
        head.findViewById(R.id.forum_item_like_image).performClick();
        TestSupport.waitFor(() -> "1".equals(text(rows(lv).getView(0, null, lv), R.id.forum_datails_item_like_count)));
        rows(lv).getView(0, null, lv).findViewById(R.id.forum_datails_item_like_count).performClick();
        ShadowActivity.IntentForResult open = shadowOf(d).getNextStartedActivityForResult();
        // Request code 103 is how the detail page asks the praise list for a result.
        assertEquals(103, open.requestCode);
        PraiseListActivity p = Robolectric.buildActivity(PraiseListActivity.class, open.intent).setup().get();
        ListView pl = (ListView) p.findViewById(R.id.praise_list_lv);
        // Row 0 of the praise list repeats the topic head and row 1 is the single liker, so two
        // rows means exactly one like.
        TestSupport.waitFor(() -> rows(pl).getCount() == 2);
        assertEquals(me.s("username"), text(rows(pl).getView(1, null, pl), R.id.who));
        rows(pl).getView(0, null, pl).findViewById(R.id.forum_item_like_image).performClick();
        TestSupport.waitFor(() -> "0".equals(text(rows(pl).getView(0, null, pl), R.id.forum_datails_item_like_count)));
        // Unliking in the praise list removes the praise record from the Store.
        assertTrue(Store.get().list("praises").stream().noneMatch(x -> x.i("topic_id") == t.i("id")));
        p.onBackPressed();
        // The two activities were built separately, so the praise list's result is handed to the
        // detail page by hand.
        shadowOf(d).receiveResult(open.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        // The detail page updates its like count from that result.
        assertEquals("0", text(rows(lv).getView(0, null, lv), R.id.forum_datails_item_like_count));
    }

    @Test
    public void reportWithReasonAndOwnerDeletes() {
        Rec owner = TestSupport.login(), me = TestSupport.login();
        Rec t = topic(owner, "卖鱼竿加微信", LAT, LNG);
        ForumDetailsActivity d = details(t);
        d.findViewById(R.id.right_button).performClick();
        // For someone else's topic the first menu item is report; for the owner it is delete, as
        // used below.
        pickInDialog(0);  // 别人的话题:举报
        Intent i = shadowOf(d).getNextStartedActivity();
        ReportActivity r = Robolectric.buildActivity(ReportActivity.class, i).setup().get();
        ListView reasons = (ListView) r.findViewById(R.id.report_list_view);
        // Reasons load asynchronously, so this waits until the adapter is set.
        TestSupport.waitFor(() -> reasons.getAdapter() != null);
        assertEquals("垃圾广告", text(reasons.getAdapter().getView(0, null, reasons), R.id.report_content));
        reasons.performItemClick(null, 0, 0);
        TestSupport.waitFor(r::isFinishing);
        assertEquals("举报成功,我们会尽快处理", ShadowToast.getTextOfLatestToast());
        Rec rep = Store.get().find("reports", "topic_id", t.i("id"));
        assertEquals(me.i("id"), rep.i("user_id"));
        // Picking row 0, "垃圾广告", records report_id 1.
        assertEquals(1, rep.i("report_id"));

        // 作者自己:菜单里是删除
        TestSupport.login(owner);
        ForumDetailsActivity mine = details(t);
        mine.findViewById(R.id.right_button).performClick();
        pickInDialog(0);
        TestSupport.waitFor(mine::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // t is the record held in the Store, so the delete shows on it directly.
        assertEquals(1, t.i("is_deleted"));
    }

    static Rec lastTopic() {
        List<Rec> ts = Store.get().list("topics");
        // The most recently added topic, which is the one just published.
        return ts.get(ts.size() - 1);
    }

    /** 发话题页的"+"格打开媒体菜单,点第 item 项(0 短视频,1 照片) */
    static void media(PublishNewMessageActivity p, int item) {
        ((GridView) p.findViewById(R.id.new_message_iv)).performItemClick(null, BimpList.bimapList.size(), 0);
        // The menu is the latest popup window, so this must follow the "+" click directly.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_select_pic_lv);
        menu.performItemClick(null, item, item);
    }

    static void publish(PublishNewMessageActivity p, String text) {
        ((TextView) p.findViewById(R.id.send_topic_et)).setText(text);
        // right_button is the send action on the publish page.
        p.findViewById(R.id.right_button).performClick();
    }

    @Test
    public void textPostPicturesWithPlaceAndEmptyRefused() {
        Rec a = TestSupport.login();
        PublishNewMessageActivity p = Robolectric.buildActivity(PublishNewMessageActivity.class).setup().get();
        int before = Store.get().list("topics").size();
        // Sending with empty text is refused with a toast, and no topic is stored.
        p.findViewById(R.id.right_button).performClick();
        assertEquals("多少写点什么吧~~", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Store.get().list("topics").size());
        publish(p, "第一次出海");
        TestSupport.waitFor(p::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(a.i("id"), lastTopic().i("user_id"));
        assertEquals("第一次出海", lastTopic().s("content"));
        assertEquals("", lastTopic().s("attachments"));

        // 另一人在百公里外:两张图,地点从反查的地址里选
        TestSupport.login();
        // The second author is 0.9 degrees north: 36.0662 + 0.9 = 36.9662, the latitude in the
        // place label read back below.
        PreferencesUtils.putDouble(RuntimeEnvironment.getApplication(), "lat", LAT + 0.9);
        PreferencesUtils.putDouble(RuntimeEnvironment.getApplication(), "lng", LNG);
        PublishNewMessageActivity q = Robolectric.buildActivity(PublishNewMessageActivity.class).setup().get();
        // Two bitmaps placed in the shared BimpList count as the selected pictures.
        BimpList.bimapList.add(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        BimpList.bimapList.add(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888));
        q.findViewById(R.id.selectLocationButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(q).getNextStartedActivityForResult();
        SelectLocationActivity where = Robolectric.buildActivity(SelectLocationActivity.class, pick.intent).setup().get();
        ListView places = (ListView) where.findViewById(R.id.LocationListView);
        String place = text(places.getAdapter().getView(0, null, places), R.id.text_address);
        assertEquals("北纬36.9662 东经120.3826", place);
        places.performItemClick(null, 0, 0);
        // The chosen place is handed back by hand because the two pages were built separately.
        shadowOf(q).receiveResult(pick.intent, shadowOf(where).getResultCode(), shadowOf(where).getResultIntent());
        publish(q, "两条大鲈鱼");
        TestSupport.waitFor(q::isFinishing);
        Rec t = lastTopic();
        // Two pictures give two comma-separated attachment entries.
        assertEquals(2, t.s("attachments").split(",").length);
        assertEquals(place, t.s("location"));
        // Choosing a place sets show_location to 1, unlike the 2 that topic() gives.
        assertEquals(1, t.i("show_location"));
    }

    @Test
    public void recordedVideoGoesThroughServiceAndForumReloads() throws Exception {
        TestSupport.login();
        MainActivity main = forum();
        PublishNewMessageActivity p = Robolectric.buildActivity(PublishNewMessageActivity.class).setup().get();
        media(p, 0);
        ShadowActivity.IntentForResult rec = shadowOf(p).getNextStartedActivityForResult();
        // The recorder request carries the output path; writing a few bytes there gives the
        // publish page a recorded file to preview and send.
        File video = new File(rec.intent.getStringExtra("filePath"));
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // RESULT_OK comes with an empty intent, since the path already came from the request.
        shadowOf(p).receiveResult(rec.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, p.findViewById(R.id.preview_container).getVisibility());
        publish(p, "夜钓带鱼");
        // A video is not posted from the page; a service is started for it instead.
        assertEquals("视频后台上传中...", ShadowToast.getTextOfLatestToast());
        Intent svc = shadowOf(p).getNextStartedService();
        assertEquals(MyService.class.getName(), svc.getComponent().getClassName());

        // Remembers how many topic-list loads have happened, so the wait below can tell a reload
        // after the upload from earlier loads.
        int loads = StubServer.HITS.get("/User/topicList");
        // Runs the started service directly; startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(MyService.class, svc).create().startCommand(0, 1);
        XListView lv = list(page(main, ForumNearFragment.class));
        TestSupport.waitFor(() -> StubServer.HITS.get("/User/topicList") > loads && contents(lv, R.id.forum_item_content).contains("夜钓带鱼"));
        // topic_type 3 marks a video topic, against 1 for a text topic.
        assertEquals(3, lastTopic().i("topic_type"));
        assertTrue(lastTopic().s("attachments").endsWith(".mp4"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts notification id 100 with the success text.
        assertEquals("新消息发布成功！", shadowOf(nm).getNotification(100).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void picturesAndVideoOpenInViewers() {
        Rec u = TestSupport.login();
        // with sets attachments on the stored topic, and thumb gets the same two URLs.
        Rec t = topic(u, "两张图", LAT, LNG).with("attachments", "http://www.app.example/a.png,http://www.app.example/b.png");
        t.put("thumb", t.s("attachments"));
        ForumDetailsActivity d = details(t);
        View head = rows(replies(d)).getView(0, null, replies(d));
        ((GridView) head.findViewById(R.id.details_user_pic9)).performItemClick(null, 1, 1);
        Intent show = shadowOf(d).getNextStartedActivity();
        VideoActivity v = Robolectric.buildActivity(VideoActivity.class, show).setup().get();
        assertEquals("2/2", text(v.getWindow().getDecorView(), R.id.page_count));
        assertEquals(1, ((ViewPager) v.findViewById(R.id.moreImagePager)).getCurrentItem());

        Rec clip = topic(u, "一段视频", LAT, LNG).with("topic_type", 3).with("attachments", "http://www.app.example/Uploads/v.mp4");
        ForumDetailsActivity d2 = details(clip);
        rows(replies(d2)).getView(0, null, replies(d2)).findViewById(R.id.details_user_video).performClick();
        Intent play = shadowOf(d2).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        // flag 3 matches the topic_type of the video topic.
        assertEquals(3, play.getIntExtra("flag", 0));

        // 发话题页点已选的图:预览,删掉一张
        PublishNewMessageActivity p = Robolectric.buildActivity(PublishNewMessageActivity.class).setup().get();
        BimpList.bimapList.add(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        BimpList.bimapList.add(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888));
        // One path is added for each bitmap, alongside the pictures.
        BimpList.strPath.add("a");
        BimpList.strPath.add("b");
        ((GridView) p.findViewById(R.id.new_message_iv)).performItemClick(null, 1, 1);
        Select_YuLanActivity y = Robolectric.buildActivity(Select_YuLanActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        assertEquals("2/2", text(y.getWindow().getDecorView(), R.id.tv_choose_pic));
        // The finish button in this preview removes the shown picture, leaving "1/1".
        y.findViewById(R.id.btn_choose_finish).performClick();
        assertEquals(1, BimpList.bimapList.size());
        assertEquals("1/1", text(y.getWindow().getDecorView(), R.id.tv_choose_pic));
    }

    @Test
    public void choiceAndFollowTabsAndPagingPastTheEnd() {
        double LAT = 18.25, LNG = 109.5;  // 三亚
        Rec me = TestSupport.login(), star = TestSupport.login(), friend = TestSupport.login();
        Rec hot = topic(star, "精华帖", LAT, LNG);
        // Three praises from user ids 1001 to 1003 make this topic the only one in the choice tab.
        for (int u = 1; u <= 3; u++) Store.get().add("praises", Rec.of("topic_id", hot.i("id"), "user_id", 1000 + u, "create_date", 1700000000L));
        topic(star, "没人理", LAT, LNG);
        topic(friend, "关注的人发的", LAT, LNG);
        // me follows friend, so the follow tab shows only friend's topic.
        Store.get().add("follows", Rec.of("user_id", me.i("id"), "attend_id", friend.i("id")));
        TestSupport.login(me);
        MainActivity a = forumAt(LAT, LNG);
        ForumNearFragment near = page(a, ForumNearFragment.class);
        a.findViewById(R.id.left_button_warp).performClick();
        pickInDialog(0);  // 50km
        // At 50 km, the three Sanya topics load and nothing else.
        TestSupport.waitFor(() -> rows(list(near)).getCount() == 3);
        // Asking for a page past the end keeps the three rows and shows "已加载全部".
        near.onLoadMore();  // 翻过头:行不变
        TestSupport.waitFor(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, rows(list(near)).getCount());

        a.findViewById(R.id.center_center_button).performClick();
        ForumChoiceFragment choice = page(a, ForumChoiceFragment.class);
        TestSupport.waitFor(() -> rows(list(choice)).getCount() == 1);
        assertEquals("精华帖", contents(list(choice), R.id.forum_item_content).get(0));
        // The same toast was shown just above, so without this reset the wait would pass at once.
        ShadowToast.reset();
        choice.onLoadMore();  // 空页:加载框要关掉
        TestSupport.waitFor(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));
        // After an empty page, no loading dialog fragment is still added.
        for (Fragment f : choice.getChildFragmentManager().getFragments()) assertTrue(f == null || !f.isAdded());
        assertEquals(1, rows(list(choice)).getCount());
        // A null active network makes the refresh show the network-error dialog.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        choice.onRefresh();  // 没网:先提示网络错误
        assertEquals("网络错误,请求失败!", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_message)).getText().toString());

        a.findViewById(R.id.center_right_button).performClick();
        ForumFollowFragment follow = page(a, ForumFollowFragment.class);
        TestSupport.waitFor(() -> rows(list(follow)).getCount() == 1);
        assertEquals("关注的人发的", contents(list(follow), R.id.forum_item_content).get(0));
    }

    @Test
    public void cancelledRecordingStillPostsText() {
        TestSupport.login();
        PublishNewMessageActivity p = Robolectric.buildActivity(PublishNewMessageActivity.class).setup().get();
        media(p, 0);
        ShadowActivity.IntentForResult rec = shadowOf(p).getNextStartedActivityForResult();
        // A cancelled recording returns with no data intent.
        shadowOf(p).receiveResult(rec.intent, Activity.RESULT_CANCELED, null);
        publish(p, "没录成,写几句");
        TestSupport.waitFor(p::isFinishing);
        // With no recording, publishing starts no upload service and posts the text directly as
        // topic_type 1.
        assertNull(shadowOf(p).getNextStartedService());
        assertEquals("没录成,写几句", lastTopic().s("content"));
        assertEquals(1, lastTopic().i("topic_type"));
    }
}
