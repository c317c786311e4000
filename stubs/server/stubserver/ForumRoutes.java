/*
 * Handles forum topics kept in the store tables topics, replies, praises and reports, and reads
 * follows for the followed-authors filter. topicList takes the non-deleted topics from live and
 * filters them by list type: one author's topics, a distance limit, a choiceScore threshold on
 * praises plus replies, or followed authors. It then sorts and pages them and turns each into a
 * row with bean, which adds author data, counts, whether the current user praised it and the
 * rounded distance. Deleting only sets is_deleted, so topic and live hide the topic while its
 * replies and praises stay in their tables. Each reply stores to_user_id and a read flag, which
 * newReplies counts.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 钓坛:话题列表(附近/精华/关注/某人的)、点赞、回复、点赞列表、删除、举报原因与举报、发话题(文字、图片、视频)。
 * 表 topics、replies、praises、reports 的样子写在 SERVER.md 末尾(主页区也读它们)。
 */
class ForumRoutes {
    static final int PAGE = 10;

    static void register(Map<String, StubServer.Route> r) {
        r.put("/User/topicList", q -> {
            Rec me = q.user();
            int type = q.i("type");
            double km = q.d("distance");
            List<Rec> all = new ArrayList<>();
            for (Rec t : live(q)) {
                if (type == 4 ? t.i("user_id") != q.i("uid")
                        : km > 0 && meters(t, q) > km * 1000
                        || type == 2 && score(q, t) < q.store.obj("forum").i("choiceScore")
                        || type == 3 && (me == null || !follows(q, me.i("id"), t.i("user_id")))) continue;
                all.add(t);
            }
            // 附近由近到远;精华按赞数加回复数;关注和某人的按时间;同分时新的在前
            Comparator<Rec> newest = Comparator.comparingInt((Rec t) -> -t.i("id"));
            if (type == 0 || type == 1) all.sort(Comparator.comparingDouble((Rec t) -> meters(t, q)).thenComparing(newest));
            else if (type == 2) all.sort(Comparator.comparingInt((Rec t) -> -score(q, t)).thenComparing(newest));
            else all.sort(newest);
            List<Rec> out = new ArrayList<>();
            for (Rec t : q.page(all, PAGE)) out.add(bean(q, t));
            int limit = q.store.obj("forum").i("limitNum");
            // 第 1 页总给列表(可以是空的);翻过了头的页不给列表,App 据此提示"已加载全部"
            return Req.ok("list", out.isEmpty() && q.i("p") > 1 ? null : out, "limitNum", limit,
                    "info", Rec.of("limitNum", limit, "replyCount", me == null ? 0 : newReplies(q, me.i("id"))));
        });
        r.put("/User/sendTopic", q -> {
            Rec me = q.needUser();
            String content = q.s("content").trim();
            int limit = q.store.obj("forum").i("limitNum");
            if (content.isEmpty()) return Req.fail("多少写点什么吧");
            if (content.codePointCount(0, content.length()) > limit) return Req.fail("内容不能超过" + limit + "字");
            int type = q.i("topic_type") == 3 ? 3 : 1;
            List<String> files = new ArrayList<>();
            for (Map.Entry<String, String> f : q.files.entrySet())
                if (type == 3 ? f.getKey().equals("body") : f.getKey().matches("body[1-9]")) files.add(q.url(f.getValue()));
            if (type == 3 && files.isEmpty()) return Req.fail("没有收到视频");
            String att = String.join(",", files);
            boolean show = !q.s("location").isEmpty();
            q.store.add("topics", Rec.of("user_id", me.i("id"), "content", content, "topic_type", type,
                    "attachments", att, "thumb", att, "video_image", type == 3 ? att : null,
                    "lat", q.d("lat"), "lng", q.d("lng"), "location", show ? q.s("location") : "", "show_location", show ? 1 : 2,
                    "mobile_type", q.s("mobile_type"), "create_date", ActivityRoutes.now(), "is_deleted", 0));
            return Req.ok("message", "发布成功");
        });
        r.put("/User/praiseTopic", q -> {
            Rec me = q.needUser();
            Rec t = topic(q);
            Rec mine = praise(q, t.i("id"), me.i("id"));
            if (q.i("type") == 1) {
                if (mine != null) return Req.fail("您已经赞过了");
                q.store.add("praises", Rec.of("topic_id", t.i("id"), "user_id", me.i("id"), "create_date", ActivityRoutes.now()));
            } else {
                if (mine == null) return Req.fail("您还没有赞过");
                q.store.list("praises").remove(mine);
            }
            return Req.ok();
        });
        r.put("/User/getPraiseList", q -> {
            Rec t = topic(q);
            List<Rec> out = new ArrayList<>();
            for (Rec p : q.store.list("praises")) {
                if (p.i("topic_id") != t.i("id")) continue;
                Rec u = q.store.user(p.i("user_id"));
                out.add(Rec.of("id", p.s("id"), "user_id", p.i("user_id"), "username", u == null ? "" : u.s("username"),
                        "face_pic", u == null ? "" : q.url(u.s("face_pic")), "create_date", p.s("create_date")));
            }
            return Req.ok("list", q.page(out, PAGE));
        });
        r.put("/User/getReply", q -> {
            Rec t = q.store.find("topics", "id", q.i("topic_id"));
            if (q.s("from").equals("myTopic"))  // 只带话题 id 打开详情:话题已删时给一个空话题
                return Req.ok("topic", t == null || t.i("is_deleted") == 1 ? new Rec() : bean(q, t));
            if (t == null || t.i("is_deleted") == 1) return Req.fail("话题已被删除");
            List<Rec> out = new ArrayList<>();
            for (Rec x : q.store.list("replies")) {
                if (x.i("topic_id") != t.i("id")) continue;
                Rec u = q.store.user(x.i("user_id"));
                out.add(Rec.of("id", x.i("id"), "user_id", x.i("user_id"), "username", u == null ? "" : u.s("username"),
                        "content", x.s("content"), "create_date", x.s("create_date"),
                        "face_pic", u == null ? "" : q.url(u.s("face_pic")), "sex", u == null ? 1 : u.i("sex")));
            }
            List<Rec> page = q.page(out, PAGE);
            return page.isEmpty() && q.i("p") > 1 ? Req.fail("已经加载全部") : Req.ok("list", page);
        });
        r.put("/User/replyTopic", q -> {
            Rec me = q.needUser();
            Rec t = topic(q);
            String content = q.s("content").trim();
            if (content.isEmpty()) return Req.fail("回复内容不能为空");
            // 回复一条回复时,消息给那条回复的作者,否则给话题作者
            int to = t.i("user_id");
            if (q.i("parent_id") > 0) {
                Rec parent = q.store.find("replies", "id", q.i("parent_id"));
                if (parent == null || parent.i("topic_id") != t.i("id")) return Req.fail("要回复的评论不存在");
                to = parent.i("user_id");
            }
            q.store.add("replies", Rec.of("topic_id", t.i("id"), "user_id", me.i("id"), "parent_id", q.i("parent_id"),
                    "to_user_id", to, "content", content, "create_date", ActivityRoutes.now(), "read", to == me.i("id") ? 1 : 0));
            return Req.ok("message", "回复成功");
        });
        r.put("/User/delMyTopic", q -> {
            Rec me = q.needUser();
            Rec t = topic(q);
            if (t.i("user_id") != me.i("id")) return Req.fail("只能删除自己的话题");
            t.put("is_deleted", 1);
            return Req.ok("message", "删除成功");
        });
        r.put("/Public/getCommonClass", q -> q.i("flag") == 1 ? Req.ok("list", q.store.list("reportReasons")) : Req.fail("没有这类数据"));
        r.put("/User/forReport", q -> {
            Rec me = q.needUser();
            Rec t = topic(q);
            if (q.store.find("reportReasons", "id", q.i("report_id")) == null) return Req.fail("请选择举报原因");
            for (Rec x : q.store.list("reports"))
                if (x.i("topic_id") == t.i("id") && x.i("user_id") == me.i("id")) return Req.fail("您已经举报过这个话题");
            q.store.add("reports", Rec.of("topic_id", t.i("id"), "user_id", me.i("id"), "report_id", q.i("report_id"), "create_date", ActivityRoutes.now()));
            return Req.ok("message", "举报成功,我们会尽快处理");
        });
    }

    /** 没删的话题 */
    static List<Rec> live(Req q) {
        List<Rec> out = new ArrayList<>();
        for (Rec t : q.store.list("topics")) if (t.i("is_deleted") == 0) out.add(t);
        return out;
    }

    /** 参数 topic_id 指的话题,没有或已删就应答"话题已被删除" */
    static Rec topic(Req q) {
        Rec t = q.store.find("topics", "id", q.i("topic_id"));
        if (t == null || t.i("is_deleted") == 1) throw new Req.Fail("0", "话题已被删除");
        return t;
    }

    static Rec praise(Req q, int topicId, int userId) {
        for (Rec p : q.store.list("praises")) if (p.i("topic_id") == topicId && p.i("user_id") == userId) return p;
        return null;
    }

    static int score(Req q, Rec t) {
        return q.store.count("praises", "topic_id", t.i("id")) + q.store.count("replies", "topic_id", t.i("id"));
    }

    /** user 关注了 other(关注表 follows:user_id 关注 attend_id) */
    static boolean follows(Req q, int user, int other) {
        for (Rec f : q.store.list("follows")) if (f.i("user_id") == user && f.i("attend_id") == other) return true;
        return false;
    }

    /** 别人给 user 的、还没看过的回复数(消息列表看过后置 read=1) */
    static int newReplies(Req q, int user) {
        int n = 0;
        for (Rec x : q.store.list("replies")) if (x.i("to_user_id") == user && x.i("read") == 0) n++;
        return n;
    }

    /** 话题离请求里的 (lat,lng) 多少米,与钓场同一算法 */
    static double meters(Rec t, Req q) {
        return MapRoutes.meters(t.d("lng"), t.d("lat"), q.d("lng"), q.d("lat"));
    }

    /** 话题记录加上作者、赞、回复、距离,即 App 的 forumBean */
    static Rec bean(Req q, Rec t) {
        Rec u = q.store.user(t.i("user_id"));
        Rec me = q.user();
        Rec b = new Rec();
        b.putAll(t);
        b.put("username", u == null ? "" : u.s("username"));
        b.put("face_pic", u == null ? "" : u.s("face_pic"));
        b.put("sex", u == null ? 1 : u.i("sex"));
        // users.city 是地区 id,名字在 regions 表里
        b.put("city_name", u == null ? "" : HomepageRoutes.city(q, u));
        b.put("fans_count", q.store.count("follows", "attend_id", t.i("user_id")));
        b.put("praise", q.store.count("praises", "topic_id", t.i("id")));
        b.put("reply_count", q.store.count("replies", "topic_id", t.i("id")));
        b.put("have_praised", me != null && praise(q, t.i("id"), me.i("id")) != null ? "y" : "n");
        b.put("distance", Math.round(meters(t, q)));
        return b;
    }
}
