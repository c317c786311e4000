/*
 * Robolectric tests that drive the personal homepage screens against the stub server that
 * TestSupport starts once for the class. Each test puts users, follows, topics and replies
 * straight into Store, logs a user in and builds the screen. It then polls with
 * TestSupport.waitFor until the screen's asynchronous loads show up in its views. Screens reached
 * by clicking are rebuilt from the intent the previous screen started, and list contents are read
 * from the adapter rather than from laid-out rows. TestSupport.settle runs after every test.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Activity.Homepage.MessageListActivity;
import com.example.admin.haidiaoapp.Activity.Homepage.MyAlbumActivity;
import com.example.admin.haidiaoapp.Activity.Homepage.MyFansActivity;
import com.example.admin.haidiaoapp.Activity.Homepage.MyFollowActivity;
import com.example.admin.haidiaoapp.Activity.Homepage.MyHomepageActivity;
import com.example.admin.haidiaoapp.Activity.Homepage.OtherAlbumActivity;
import com.example.admin.haidiaoapp.Activity.Homepage.OtherFansActivity;
import com.example.admin.haidiaoapp.Activity.Homepage.OtherHomepageActivity;
import com.example.admin.haidiaoapp.Activity.Homepage.TopicJoinActivity;
import com.example.admin.haidiaoapp.Activity.Homepage.TopicPublishedActivity;
import com.example.admin.haidiaoapp.Photo.PickOrTakeImageActivity;
import com.example.admin.haidiaoapp.TestSupport;
import com.example.admin.haidiaoapp.utils.FileUtil;
import com.example.admin.haidiaoapp.utils.ToOther;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.Rec;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 个人主页:我的主页(背景、清缓存)、他人主页(关注、发布、相册、参与的话题)、粉丝和关注、相册、消息 */
@RunWith(RobolectricTestRunner.class)
public class HomepagesTest {
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    /**
     * Robolectric's setup() takes the activity through create, start and resume, so its onCreate
     * requests have already been sent when this returns.
     */
    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** from 刚打开的下一个页面,照它的 Intent 建起来 */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be taken only once. The class check fails on wrong navigation before anything
        // is built.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    static int count(Activity a, int list) {
        // Counts the entries of the adapter that ForumTest.rows gives for the list, so no layout
        // pass is needed.
        return ForumTest.rows((ListView) a.findViewById(list)).getCount();
    }

    static View row(Activity a, int list, int n) {
        ListView lv = (ListView) a.findViewById(list);
        // getView with a null convertView inflates a fresh row from the adapter's current data.
        // Callers that poll after a click call this again to see the new state.
        return ForumTest.rows(lv).getView(n, null, lv);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Rec picTopic(Rec u, String content, String pics) {
        // The same comma-separated URL string goes into both attachments and thumb, so the number
        // of URLs is the number of album pictures the topic adds.
        return ForumTest.topic(u, content, ForumTest.LAT, ForumTest.LNG).with("attachments", pics).with("thumb", pics);
    }

    static Rec reply(Rec from, Rec t, String content) {
        // Inserted straight into Store, addressed to the topic's owner and left unread (read 0),
        // so it counts as one new message on the owner's homepage unless a rule excludes it.
        return Store.get().add("replies", Rec.of("topic_id", t.i("id"), "user_id", from.i("id"), "parent_id", 0,
                "to_user_id", t.i("user_id"), "content", content, "create_date", 1700000100L, "read", 0));
    }

    static int shownRes(View v, int id) {
        // Gives the resource id the ImageView's drawable was created from, so follow icons can be
        // compared with R.mipmap ids.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void myHomepageCountsClearsCacheAndSetsBackground() throws Exception {
        // The user who logs in later is the current one, so b is switched back in below. Then fans
        // is 1 (the follow record), follows is 0, and message is 1 (fan's unread reply).
        Rec b = TestSupport.login(), fan = TestSupport.login();
        Store.get().add("follows", Rec.of("user_id", fan.i("id"), "attend_id", b.i("id")));
        reply(fan, picTopic(b, "我的图", "http://www.app.example/m1.png"), "好图");
        TestSupport.login(b);
        // A 4096-byte file makes the cache non-empty, so the shown size has to change when the
        // file is cleared.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.tmp");
        Files.write(junk.toPath(), new byte[4096]);
        MyHomepageActivity h = open(MyHomepageActivity.class, new Intent());
        // The fan count turning "1" marks the homepage load as done, and the following assertions
        // read the same load.
        TestSupport.waitFor(() -> "1".equals(text(h, R.id.fans)));
        assertEquals("0", text(h, R.id.follow));
        assertEquals("1", text(h, R.id.message));
        // The unread colour is a fixed ARGB value; the already-read case in
        // replyShowsInMessagesThenClear compares with R.color.textNormal instead.
        assertEquals(0xfff97d77, ((TextView) h.findViewById(R.id.message)).getCurrentTextColor());  // 未读:高亮
        assertEquals("我的图", text(h, R.id.topic_content_one));
        // One topic with one picture gives one album cell.
        assertEquals(1, ((GridView) h.findViewById(R.id.my_album)).getAdapter().getCount());

        // 清除缓存:显示缓存大小,确认后真的清了,大小随之变小
        String size = text(h, R.id.cache_size);
        assertFalse(size.isEmpty());
        h.findViewById(R.id.clean).performClick();
        // Picks the first choice of the dialog that the clean click opened.
        ForumTest.pickInDialog(0);
        TestSupport.waitFor(() -> "清理成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(junk.exists());
        assertNotEquals(size, text(h, R.id.cache_size));

        // 换背景:点背景 -> "我的相册" -> 选图页带回一张照片 -> 上传,服务器记下,再下载到本地
        h.findViewById(R.id.my_bg_container).performClick();
        ForumTest.pickInDialog(1);
        // The picker is started for a result. Feeding back RESULT_OK with a local photo path in
        // the "data" extra stands in for the user choosing an image.
        ShadowActivity.IntentForResult pick = shadowOf(h).getNextStartedActivityForResult();
        assertEquals(PickOrTakeImageActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(h).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", PublisherAuthTest.photo(h, "bg").getPath()));
        TestSupport.waitFor(() -> "上传背景图成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The server stores the uploaded background under /Uploads/. The app then downloads it to
        // FileUtil.getHomeBgPath, which the next wait checks.
        assertTrue(Store.get().user(b.i("id")).s("home_page_bg").startsWith("/Uploads/"));
        TestSupport.waitFor(() -> new File(FileUtil.getHomeBgPath()).length() > 0);
    }

    @Test
    public void followFromHomepageShowsInFansAndFollowsThenUnfollow() {
        // a logs in last, so a is the viewer who follows b.
        Rec b = TestSupport.login(), a = TestSupport.login();
        OtherHomepageActivity h = open(OtherHomepageActivity.class, new Intent().putExtra("uid", b.i("id")));
        // Waiting for b's initial fan count makes sure the follow click acts on loaded state.
        TestSupport.waitFor(() -> "0".equals(text(h, R.id.fans)));
        assertEquals(b.s("username"), text(h, R.id.name));
        h.findViewById(R.id.add_follow_mode).performClick();
        TestSupport.waitFor(() -> "1".equals(text(h, R.id.fans)));
        // Once followed, the plain follow button is hidden, so unfollowing goes through its
        // container below.
        assertEquals(View.GONE, h.findViewById(R.id.add_follow_mode).getVisibility());

        h.findViewById(R.id.other_fans_container).performClick();
        OtherFansActivity fans = next(h, OtherFansActivity.class);
        TestSupport.waitFor(() -> count(fans, R.id.fans_list) == 1);
        assertEquals(a.s("username"), ((TextView) row(fans, R.id.fans_list, 0).findViewById(R.id.text_name)).getText().toString());
        // Opened directly rather than by navigation; it lists the current user a's follows.
        MyFollowActivity follows = open(MyFollowActivity.class, new Intent());
        TestSupport.waitFor(() -> count(follows, R.id.lv_list) == 1);
        assertEquals(b.s("username"), ((TextView) row(follows, R.id.lv_list, 0).findViewById(R.id.text_name)).getText().toString());

        // 已关注时点按钮先确认,再取消;两个列表刷新后都没有了
        h.findViewById(R.id.add_follow_mode_container).performClick();
        ForumTest.pickInDialog(0);
        TestSupport.waitFor(() -> "0".equals(text(h, R.id.fans)));
        assertEquals(View.VISIBLE, h.findViewById(R.id.add_follow_mode).getVisibility());
        // Both lists are already open, so they are reloaded by calling onRefresh directly before
        // counting.
        fans.onRefresh();
        follows.onRefresh();
        TestSupport.waitFor(() -> count(fans, R.id.fans_list) == 0 && count(follows, R.id.lv_list) == 0);
    }

    @Test
    public void otherHomepageListsTopicsAlbumAndJoinedTopics() {
        // a is the viewer, b owns two topics (the second is the newest), and b has replied to c's
        // topic.
        Rec b = TestSupport.login(), c = TestSupport.login(), a = TestSupport.login();
        picTopic(b, "两张图", "http://www.app.example/b1.png,http://www.app.example/b2.png");
        ForumTest.topic(b, "最新一条", ForumTest.LAT, ForumTest.LNG);
        reply(b, ForumTest.topic(c, "别人的话题", ForumTest.LAT, ForumTest.LNG), "我也去");
        OtherHomepageActivity h = open(OtherHomepageActivity.class, new Intent().putExtra("uid", b.i("id")));
        TestSupport.waitFor(() -> "最新一条".equals(text(h, R.id.topic_content_one)));
        GridView album = (GridView) h.findViewById(R.id.my_album);
        // The homepage grid has one cell per picture, so one topic with two URLs gives 2.
        assertEquals(2, album.getAdapter().getCount());

        h.findViewById(R.id.other_published_topic).performClick();
        TopicPublishedActivity p = next(h, TopicPublishedActivity.class);
        // Only b's two own topics are listed, newest first.
        TestSupport.waitFor(() -> count(p, R.id.forumPublishedListView) == 2);
        assertEquals("最新一条", ((TextView) row(p, R.id.forumPublishedListView, 0).findViewById(R.id.forum_item_content)).getText().toString());
        p.onLoadMore();  // 翻过头:没有 list,行不变
        TestSupport.waitFor(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, count(p, R.id.forumPublishedListView));

        // Clicks the first album cell with no view; this opens OtherAlbumActivity, which has one
        // row for b's single picture topic.
        album.performItemClick(null, 0, 0);
        OtherAlbumActivity al = next(h, OtherAlbumActivity.class);
        TestSupport.waitFor(() -> count(al, R.id.albumListView) == 1);

        h.findViewById(R.id.my_join_container).performClick();
        TopicJoinActivity j = next(h, TopicJoinActivity.class);
        TestSupport.waitFor(() -> count(j, R.id.topicOperationList) == 1);
        View r = row(j, R.id.topicOperationList, 0);
        // The row joins who, operation, the reply text and the replied topic, e.g. b's name +
        // "评论了该话题" + "我也去" + "别人的话题".
        assertEquals(b.s("username") + "评论了该话题我也去别人的话题", ((TextView) r.findViewById(R.id.who)).getText().toString()
                + ((TextView) r.findViewById(R.id.operation)).getText() + ((TextView) r.findViewById(R.id.operation_content)).getText()
                + ((TextView) r.findViewById(R.id.topic_content)).getText());
    }

    @Test
    public void myFansFollowBackAndMyFollows() {
        // b is current and a already follows b, so a appears as b's fan who has not been followed
        // back.
        Rec a = TestSupport.login(), b = TestSupport.login();
        Store.get().add("follows", Rec.of("user_id", a.i("id"), "attend_id", b.i("id")));
        MyHomepageActivity h = open(MyHomepageActivity.class, new Intent());
        h.findViewById(R.id.my_fans_container).performClick();
        MyFansActivity fans = next(h, MyFansActivity.class);
        TestSupport.waitFor(() -> count(fans, R.id.fans_list) == 1);
        // Before following back, the row shows the add_follow2 icon. After the click, the rebuilt
        // row must show cancle_follow.
        assertEquals(R.mipmap.add_follow2, shownRes(row(fans, R.id.fans_list, 0), R.id.img_add));
        row(fans, R.id.fans_list, 0).findViewById(R.id.img_add).performClick();  // 回关
        TestSupport.waitFor(() -> shownRes(row(fans, R.id.fans_list, 0), R.id.img_add) == R.mipmap.cancle_follow);

        h.findViewById(R.id.my_follow_container).performClick();
        MyFollowActivity follows = next(h, MyFollowActivity.class);
        TestSupport.waitFor(() -> count(follows, R.id.lv_list) == 1);
        // After following back, b's follow list holds a.
        assertEquals(a.s("username"), ((TextView) row(follows, R.id.lv_list, 0).findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void myAlbumOneRowPerPictureTopic() {
        Rec b = TestSupport.login();
        // Pictures per topic are 2, 0 and 1.
        picTopic(b, "两张", "http://www.app.example/p1.png,http://www.app.example/p2.png");
        ForumTest.topic(b, "没图", ForumTest.LAT, ForumTest.LNG);
        picTopic(b, "一张", "http://www.app.example/p3.png");
        MyHomepageActivity h = open(MyHomepageActivity.class, new Intent());
        TestSupport.waitFor(() -> ((GridView) h.findViewById(R.id.my_album)).getAdapter() != null);
        // The grid counts pictures: 2 + 0 + 1 = 3.
        assertEquals(3, ((GridView) h.findViewById(R.id.my_album)).getAdapter().getCount());
        ((GridView) h.findViewById(R.id.my_album)).performItemClick(null, 0, 0);
        MyAlbumActivity al = next(h, MyAlbumActivity.class);
        // The album list has one row per topic with pictures, so the picture-less topic is left
        // out and 2 rows remain.
        TestSupport.waitFor(() -> count(al, R.id.albumListView) == 2);
        // Row 1 is the two-picture topic, which was created first. Its time text must match
        // ToOther.toSimpleTime of that timestamp string.
        View r = row(al, R.id.albumListView, 1);
        assertEquals(ToOther.toSimpleTime("1700000000"), ((TextView) r.findViewById(R.id.album_time)).getText().toString());
        GridView cells = (GridView) r.findViewById(R.id.album);
        assertEquals(2, cells.getAdapter().getCount());
        cells.performItemClick(null, 1, 1);  // 看大图:这条的全部图,从第 2 张起
        Intent big = shadowOf(al).getNextStartedActivity();
        // The viewer gets the topic's whole URL list in "uri" and the clicked index in "positon",
        // spelled as the app reads it.
        assertEquals("http://www.app.example/p1.png,http://www.app.example/p2.png", big.getStringExtra("uri"));
        assertEquals(1, big.getIntExtra("positon", -1));
    }

    @Test
    public void replyShowsInMessagesThenClear() {
        Rec b = TestSupport.login(), a = TestSupport.login();
        Rec t = ForumTest.topic(b, "B的话题", ForumTest.LAT, ForumTest.LNG);
        ForumTest.send(ForumTest.details(t), "鱼情如何", 1);
        // a sent the reply; switching to b, the topic owner, makes it b's message.
        TestSupport.login(b);
        MyHomepageActivity h = open(MyHomepageActivity.class, new Intent());
        TestSupport.waitFor(() -> "1".equals(text(h, R.id.message)));
        h.findViewById(R.id.new_message_container).performClick();
        MessageListActivity m = next(h, MessageListActivity.class);
        assertEquals(1, m.getIntent().getIntExtra("msg", 0));  // 有未读:只看未读
        TestSupport.waitFor(() -> count(m, R.id.message_list) == 1);
        View r = row(m, R.id.message_list, 0);
        // The name view holds the replier and "评论了我:", followed by the reply text and then the
        // topic text.
        assertEquals(a.s("username") + "评论了我:鱼情如何B的话题", ((TextView) r.findViewById(R.id.name)).getText().toString()
                + ((TextView) r.findViewById(R.id.reply_content)).getText() + ((TextView) r.findViewById(R.id.topic_content)).getText());

        // 看过了:主页显示全部消息数(普通颜色),进去看全部
        MyHomepageActivity h2 = open(MyHomepageActivity.class, new Intent());
        TestSupport.waitFor(() -> "1".equals(text(h2, R.id.message)));
        assertEquals(h2.getResources().getColor(R.color.textNormal), ((TextView) h2.findViewById(R.id.message)).getCurrentTextColor());
        h2.findViewById(R.id.new_message_container).performClick();
        MessageListActivity all = next(h2, MessageListActivity.class);
        TestSupport.waitFor(() -> count(all, R.id.message_list) == 1);

        all.findViewById(R.id.right_button).performClick();  // 清空
        ForumTest.pickInDialog(0);
        TestSupport.waitFor(() -> count(all, R.id.message_list) == 0);
        MyHomepageActivity h3 = open(MyHomepageActivity.class, new Intent());
        // A fresh homepage is needed to read the count after clearing, because open screens do not
        // reload on their own.
        TestSupport.waitFor(() -> "0".equals(text(h3, R.id.message)));
        assertTrue(Store.get().list("replies").stream().anyMatch(x -> x.i("topic_id") == t.i("id")));  // 话题下的回复还在
    }

    /** 规则:他的粉丝列表去掉重复的人(补上的基类过滤);自己回复自己、已删话题上的回复不算消息 */
    @Test
    public void rulesRepeatedFansDroppedOwnAndDeletedNotMessages() {
        Rec b = TestSupport.login(), a = TestSupport.login();
        // Two identical follow records from a to b.
        for (int i = 0; i < 2; i++) Store.get().add("follows", Rec.of("user_id", a.i("id"), "attend_id", b.i("id")));
        OtherFansActivity fans = open(OtherFansActivity.class, new Intent().putExtra("uid", b.i("id")));
        TestSupport.waitFor(() -> count(fans, R.id.fans_list) > 0);
        // The first wait only waits for data to arrive. The exact count then checks that the
        // duplicate was dropped.
        assertEquals(1, count(fans, R.id.fans_list));

        Rec t = ForumTest.topic(b, "要删的", ForumTest.LAT, ForumTest.LNG);
        reply(a, t, "回复");
        reply(b, ForumTest.topic(b, "自言自语", ForumTest.LAT, ForumTest.LNG), "自己回");
        // The deleted flag is set after a's reply was added, so that reply points at a deleted
        // topic.
        t.put("is_deleted", 1);
        TestSupport.login(b);
        MyHomepageActivity h = open(MyHomepageActivity.class, new Intent());
        // Waiting for the newest topic confirms the homepage has loaded. With a's reply on a
        // deleted topic and b's reply on b's own topic, no message is counted.
        TestSupport.waitFor(() -> "自言自语".equals(text(h, R.id.topic_content_one)));
        assertEquals("0", text(h, R.id.message));
    }
}
