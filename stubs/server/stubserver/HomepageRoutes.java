/*
 * Builds personal homepage data from the follows table and the forum tables. messages collects
 * replies addressed to a user and praises on that user's topics, newest first, skipping the user's
 * own actions, deleted topics and records marked cleared. showUserHomePage counts these messages,
 * messageList shows a page of them and marks it read, and clearMessageList sets cleared and read
 * on all of them. friendList, myAlbum and myTopic walk their tables from the end so newer rows
 * come first, and page returns null instead of an empty list past page 1. isReply tells replies
 * from praises only by whether to_user_id is present, so a praise record must not carry that key.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 个人主页:主页信息、粉丝和关注列表、关注/取消关注、相册、参与的话题、消息列表和清空消息。
 * 关注存在表 follows(user_id 关注 attend_id,钓坛的"关注"也读它);话题、回复、赞读钓坛的 topics、replies、praises。
 * 消息 = 别人给我的回复(replies.to_user_id 是我)和别人给我的话题点的赞;回复的 read 是钓坛的已读标记,赞的 read
 * 由这里记;清空消息只给它们记 cleared=1(话题下的回复和赞照旧)。背景图上传在 AccountRoutes 的 /User/uploadUserImg。
 */
class HomepageRoutes {
    static final int PAGE = 10;

    static void register(Map<String, StubServer.Route> r) {
        r.put("/User/showUserHomePage", q -> {
            Rec u = q.store.user(q.i("uid"));
            if (u == null) return Req.fail("用户不存在");
            Rec me = q.user();
            int uid = u.i("id");
            List<Rec> topics = new ArrayList<>();
            for (Rec t : ForumRoutes.live(q)) if (t.i("user_id") == uid) topics.add(0, t);
            // 最新的 4 张照片
            List<String> pics = new ArrayList<>();
            for (Rec t : topics)
                if (t.i("topic_type") == 1 && !t.s("attachments").isEmpty())
                    for (String a : t.s("attachments").split(",")) if (pics.size() < 4) pics.add(a);
            // 消息数只给本人:有未读时 App 显示未读数,没有时显示全部
            int unread = 0, all = 0;
            if (me != null && me.i("id") == uid) for (Rec m : messages(q, uid)) {
                all++;
                if (m.i("read") == 0) unread++;
            }
            return Req.ok("list", Rec.of("needAttend", me == null || !ForumRoutes.follows(q, me.i("id"), uid),
                    "msgCount", unread, "allMsgCount", all,
                    "user_info", Rec.of("username", u.s("username"), "face_pic", q.url(u.s("face_pic")), "sex", u.i("sex"),
                            "home_page_bg", q.url(u.s("home_page_bg"))),
                    "fans_count", q.store.count("follows", "attend_id", uid), "attend_count", q.store.count("follows", "user_id", uid),
                    "topic", topics.isEmpty() ? null : ForumRoutes.bean(q, topics.get(0)), "topic_count", topics.size(),
                    "newPictures", String.join(",", pics)));
        });
        // type 1:uid 关注的人;type 2:uid 的粉丝。attend:当前用户是否关注了这一行的人
        r.put("/User/friendList", q -> {
            Rec me = q.user();
            int uid = q.i("uid");
            boolean fans = q.i("type") == 2;
            List<Rec> out = new ArrayList<>();
            List<Rec> follows = q.store.list("follows");
            for (int i = follows.size() - 1; i >= 0; i--) {
                Rec f = follows.get(i);
                if ((fans ? f.i("attend_id") : f.i("user_id")) != uid) continue;
                Rec u = q.store.user(fans ? f.i("user_id") : f.i("attend_id"));
                if (u == null) continue;
                out.add(Rec.of("id", u.i("id"), "sex", u.i("sex"), "username", u.s("username"), "face_pic", q.url(u.s("face_pic")),
                        "city_name", city(q, u), "fans_count", q.store.count("follows", "attend_id", u.i("id")),
                        "attend_count", q.store.count("follows", "user_id", u.i("id")),
                        "attend", me != null && ForumRoutes.follows(q, me.i("id"), u.i("id"))));
            }
            return Req.ok("list", page(q, out));
        });
        // type 1 关注,type 2 取消关注
        r.put("/User/aboutAttend", q -> {
            Rec me = q.needUser();
            Rec u = q.store.user(q.i("uid"));
            if (u == null) return Req.fail("用户不存在");
            if (u.i("id") == me.i("id")) return Req.fail("不能关注自己");
            Rec f = null;
            for (Rec x : q.store.list("follows")) if (x.i("user_id") == me.i("id") && x.i("attend_id") == u.i("id")) f = x;
            if (q.i("type") == 1) {
                if (f != null) return Req.fail("您已经关注过了");
                q.store.add("follows", Rec.of("user_id", me.i("id"), "attend_id", u.i("id"), "create_date", ActivityRoutes.now()));
                return Req.ok("message", "关注成功");
            }
            if (q.i("type") != 2) return Req.fail("参数错误");
            if (f == null) return Req.fail("您还没有关注");
            q.store.list("follows").remove(f);
            return Req.ok("message", "已取消关注");
        });
        // 相册:uid 发的带图话题,每条一行,新的在前
        r.put("/User/myAlbum", q -> {
            List<Rec> out = new ArrayList<>();
            for (Rec t : ForumRoutes.live(q))
                if (t.i("user_id") == q.i("uid") && t.i("topic_type") == 1 && !t.s("attachments").isEmpty())
                    out.add(0, Rec.of("thumb", t.s("thumb").isEmpty() ? t.s("attachments") : t.s("thumb"),
                            "attachments", t.s("attachments"), "create_date", t.s("create_date")));
            return Req.ok("list", page(q, out));
        });
        // 参与的话题:uid 回复过(r)和赞过(p)的话题,新的在前;头像是话题作者的
        r.put("/User/myTopic", q -> {
            int uid = q.i("uid");
            List<Rec> ops = new ArrayList<>();
            for (String table : new String[]{"replies", "praises"}) {
                List<Rec> l = q.store.list(table);
                for (int i = l.size() - 1; i >= 0; i--) if (l.get(i).i("user_id") == uid) ops.add(l.get(i));
            }
            ops.sort(newest());
            List<Rec> out = new ArrayList<>();
            for (Rec x : ops) {
                Rec t = q.store.find("topics", "id", x.i("topic_id"));
                if (t == null || t.i("is_deleted") == 1) continue;
                Rec a = q.store.user(t.i("user_id"));
                boolean reply = isReply(x);
                out.add(Rec.of("id", t.i("id"), "topic_content", t.s("content"), "face_pic", a == null ? "" : q.url(a.s("face_pic")),
                        "sex", a == null ? 1 : a.i("sex"), "create_date", x.s("create_date"), "type", reply ? "r" : "p",
                        "reply_content", reply ? x.s("content") : ""));
            }
            return Req.ok("list", page(q, out));
        });
        // is_read 1:只看未读(看过即置已读,所以总是取还没读的前一页);其他:全部
        r.put("/User/messageList", q -> {
            Rec me = q.needUser();
            boolean unread = q.i("is_read") == 1;
            List<Rec> all = new ArrayList<>();
            for (Rec m : messages(q, me.i("id"))) if (!unread || m.i("read") == 0) all.add(m);
            List<Rec> shown = unread ? all.subList(0, Math.min(PAGE, all.size())) : q.page(all, PAGE);
            List<Rec> out = new ArrayList<>();
            for (Rec x : shown) {
                Rec t = q.store.find("topics", "id", x.i("topic_id")), from = q.store.user(x.i("user_id")), b = ForumRoutes.bean(q, t);
                boolean reply = isReply(x);
                // 回复的是我的评论时带上我那条评论
                Rec mine = reply && x.i("parent_id") > 0 ? q.store.find("replies", "id", x.i("parent_id")) : null;
                out.add(Rec.of("id", x.i("user_id"), "topic_id", t.i("id"), "face_pic", from == null ? "" : q.url(from.s("face_pic")),
                        "sex", from == null ? 1 : from.i("sex"), "username", from == null ? "" : from.s("username"),
                        "city_name", from == null ? null : city(q, from), "fans_count", q.store.count("follows", "attend_id", x.i("user_id")),
                        "topic_content", t.s("content"), "create_date", x.s("create_date"), "data_type", reply ? 1 : 2,
                        "myreplytype", mine == null ? -1 : 0, "myreply", mine == null ? "" : mine.s("content"),
                        "reply_content", reply ? x.s("content") : "赞了我的话题", "praise", b.get("praise"),
                        "reply_count", b.get("reply_count"), "have_praised", b.get("have_praised")));
            }
            for (Rec x : shown) x.put("read", 1);
            return Req.ok("list", out.isEmpty() && q.i("p") > 1 ? null : out);
        });
        r.put("/User/clearMessageList", q -> {
            Rec me = q.needUser();
            for (Rec m : messages(q, me.i("id"))) {
                m.put("cleared", 1);
                m.put("read", 1);
            }
            return Req.ok("message", "清除成功");
        });
    }

    /** 给 uid 的、没清空的消息(别人的回复和赞,话题还在),新的在前 */
    static List<Rec> messages(Req q, int uid) {
        List<Rec> out = new ArrayList<>();
        for (String table : new String[]{"replies", "praises"}) {
            List<Rec> l = q.store.list(table);
            for (int i = l.size() - 1; i >= 0; i--) {
                Rec x = l.get(i), t = q.store.find("topics", "id", x.i("topic_id"));
                if (t == null || t.i("is_deleted") == 1 || x.i("user_id") == uid || x.i("cleared") == 1) continue;
                if ((isReply(x) ? x.i("to_user_id") : t.i("user_id")) == uid) out.add(x);
            }
        }
        out.sort(newest());
        return out;
    }

    /** 回复记录有 to_user_id,赞没有 */
    static boolean isReply(Rec x) {
        return x.containsKey("to_user_id");
    }

    static Comparator<Rec> newest() {
        return Comparator.comparingDouble((Rec x) -> -x.d("create_date"));
    }

    /** 用户所在城市的名字(users.city 是地区 id,种子数据里也有直接写名字的),没有给 null */
    static String city(Req q, Rec u) {
        Rec c = q.store.find("regions", "id", u.s("city"));
        return c != null ? c.s("name") : u.s("city").matches("\\d*") ? null : u.s("city");
    }

    /** 第 1 页总给列表(可以是空的,App 据此清掉旧行);翻过了头的页不给列表 */
    static List<Rec> page(Req q, List<Rec> all) {
        List<Rec> p = q.page(all, PAGE);
        return p.isEmpty() && q.i("p") > 1 ? null : p;
    }
}
