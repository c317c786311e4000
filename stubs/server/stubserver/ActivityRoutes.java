/*
 * Registers request handlers for fishing activities, enrollments and carpools, reading and
 * changing the in-memory tables activities, enrolls and carpools through q.store. List and detail
 * routes build their rows with info, which copies the activity record and adds the ground name,
 * the organizer, picture URLs, a status from status and the distance from the request point.
 * status compares now() with start_time and end_time unless activity_status is 3 or more.
 * Enrolling goes through join, which rejects closed or full activities and takes one slot in
 * activities.count for a new enrollment. For an unpaid existing enrollment, join gives back the
 * seat of its previous carpool before the caller records the new trip type and carpool. myActivity
 * and aboutActivity read enrollments back: btn derives each button code, and rating is accepted
 * only when status is 2 and the enrollment is paid.
 */
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 钓鱼活动:附近活动、详情、报名(出行方式、预约拼车、投保信息)、发起拼车、渔具店、已参加活动与评价
 * (ActivityFragment、ActiveInfoActivity、ChooseTripActivity、InuseresActivity、CarpoolingActivity、
 * NearFishingShopActivity、joinedActivityActivity、EvaluateActivity)。
 * 表:activities(活动)、enrolls(报名,一人一活动一条)、carpools(拼车和班车的座位)。
 * 报名占活动的一个名额(activities.count,到 max_number 为止),预约拼车占车上的一个座位(carpools.have_user);
 * 是否已付款看 enrolls.pay_status,由 /Pay/* 在账单替身答复已付时置 1。
 */
class ActivityRoutes {
    static final int PAGE = 10;

    static void register(Map<String, StubServer.Route> r) {
        r.put("/User/nearByActivity", q -> {
            List<Rec> rows = new ArrayList<>();
            String key = q.s("keywords").trim();
            for (Rec a : q.store.list("activities")) {
                if (a.i("status") != 2 || status(a) != 0) continue;
                if (q.i("order") == 2) {
                    // 乘车集合地:开放活动里还有空位的拼车和班车,按上车点算距离
                    for (Rec c : q.store.list("carpools")) {
                        if (c.i("activity_id") != a.i("id") || c.i("have_user") >= c.i("contain_number")) continue;
                        Rec o = q.store.user(c.i("user_id"));
                        Rec row = info(q, a, null, c.d("lat"), c.d("lng"));
                        row.put("start_time", c.i("travel_time"));
                        row.put("car_type", c.i("type") == 2 ? 1 : 2);
                        row.put("car_location", c.s("car_location"));
                        row.put("car_pool_id", c.i("id"));
                        row.put("username", o == null ? "" : o.s("username"));
                        row.put("face_pic", o == null ? "" : q.url(o.s("face_pic")));
                        if (has(key, row.s("title"), row.s("car_location"))) rows.add(row);
                    }
                } else {
                    Rec row = info(q, a, null, a.d("lat"), a.d("lng"));
                    if (has(key, row.s("title"), row.s("resort"), row.s("instruction"), row.s("activity_address"))) rows.add(row);
                }
            }
            List<Rec> near = new ArrayList<>();
            for (Rec row : rows) if (row.d("distance") <= MapRoutes.NEAR_KM * 1000) near.add(row);
            near.sort(Comparator.comparingInt((Rec x) -> -x.i("top")).thenComparingDouble(x -> x.d("distance")));
            List<Rec> page = q.page(near, PAGE);
            if (!page.isEmpty()) return Req.ok("list", page);
            // 翻页翻到头:不带 list,App 提示已全部加载并留着已有的行
            return q.i("p") > 1 ? Req.ok() : Req.fail(key.isEmpty() ? "附近暂无活动" : "没有找到相关活动");
        });
        r.put("/User/activityInfo", q -> {
            Rec a = activity(q);
            return Req.ok("list", info(q, a, q.user(), a.d("lat"), a.d("lng")));
        });
        r.put("/User/getTravelType", q -> {
            List<String> t = java.util.Arrays.asList(activity(q).s("travel_type").split(","));
            return Req.ok("list", Rec.of("self_driving", t.contains("1"), "carpooling", t.contains("2"), "shuttle_bus", t.contains("3")));
        });
        r.put("/User/choseAuthPage", q -> {
            // 车主认证状态即用户的 user_type:1 未认证,2 已认证,3 认证失败,4 审核中,5 已取消认证
            int t = Math.max(1, q.needUser().i("user_type"));
            return Rec.of("code", t, "message", new String[]{"", "未认证", "已认证", "认证失败", "审核中", "已取消认证"}[Math.min(t, 5)]);
        });
        r.put("/User/choseTripType", q -> {
            Rec u = q.needUser();
            Rec a = activity(q);
            if (q.i("type") == 1) {
                // 自驾:直接报名
                Rec e = join(q, u, a);
                e.put("trip_type", 1);
                e.put("carpooling_id", 0);
                return Req.ok("message", "报名成功");
            }
            List<Rec> list = new ArrayList<>();
            for (Rec c : q.store.list("carpools")) {
                if (c.i("activity_id") != a.i("id") || c.i("type") != q.i("type")) continue;
                Rec o = q.store.user(c.i("user_id"));
                Rec row = new Rec();
                row.putAll(c);
                row.put("travel_time", c.s("travel_time"));
                row.put("is_full", c.i("have_user") >= c.i("contain_number"));
                row.put("leaves_number", c.i("contain_number") - c.i("have_user"));
                row.put("username", o == null ? "" : o.s("username"));
                row.put("realname", o == null ? "" : o.s("realname").isEmpty() ? o.s("username") : o.s("realname"));
                row.put("face_pic", o == null ? "" : q.url(o.s("face_pic")));
                row.put("mobile", o == null ? "" : o.s("mobile"));
                row.put("car_credit", o == null ? 0 : o.i("car_credit"));
                row.put("car_type", o == null ? "" : o.s("car_type"));
                row.put("car_number", o == null ? "" : o.s("car_number"));
                row.put("btn_text", "order");
                list.add(row);
            }
            return list.isEmpty() ? Req.fail(q.i("type") == 2 ? "暂无顺风车" : "此活动没有安排班车") : Req.ok("list", list);
        });
        r.put("/User/orderCarPool", q -> {
            Rec u = q.needUser();
            Rec a = activity(q);
            Rec c = q.store.find("carpools", "id", q.i("car_pool_id"));
            if (c == null || c.i("activity_id") != a.i("id")) return Req.fail("没有这辆车");
            if (c.i("user_id") == u.i("id")) return Req.fail("不能预约自己发起的拼车");
            Rec e = enroll(q, u, a);
            if (e != null && e.i("carpooling_id") == c.i("id")) return Req.ok("message", "您已预约这辆车");
            if (c.i("have_user") >= c.i("contain_number")) return Req.fail("这辆车已满");
            e = join(q, u, a);
            c.put("have_user", c.i("have_user") + 1);
            e.put("trip_type", c.i("type"));
            e.put("carpooling_id", c.i("id"));
            return Req.ok("message", "预约成功");
        });
        r.put("/User/showPolicyInfo", q -> {
            Rec u = q.needUser();
            if (u.s("realname").isEmpty() || u.s("id_card").isEmpty()) return Req.fail("请输入姓名和身份证号");
            return Req.ok("list", Rec.of("realname", u.s("realname"), "id_card", u.s("id_card")));
        });
        r.put("/User/getCarPoolRule", q -> {
            Rec rule = q.store.find("carpoolRules", "type", q.i("type"));
            return rule == null ? Req.fail("没有规则信息") : Req.ok("list", Rec.of("content", rule.s("content"), "description", rule.s("description")));
        });
        r.put("/User/carPool", q -> {
            Rec u = q.needUser();
            Rec a = activity(q);
            if (u.i("user_type") != 2) return Req.fail("认证车主才能发起拼车");
            if (q.i("contain_number") <= 0) return Req.fail("请输入可容纳人数");
            if (q.d("cost") < 0 || q.s("cost").isEmpty()) return Req.fail("请输入票价");
            if (q.s("car_location").isEmpty()) return Req.fail("请选择乘车地点");
            long time;
            try {
                time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(q.s("travel_time")).getTime() / 1000;
            } catch (ParseException ex) {
                return Req.fail("乘车时间不对");
            }
            if (time > a.i("start_time")) return Req.fail("乘车时间不能晚于活动开始时间");
            for (Rec c : q.store.list("carpools"))
                if (c.i("activity_id") == a.i("id") && c.i("user_id") == u.i("id")) return Req.fail("您已为这个活动发起过拼车");
            // 车主也参加活动:占一个名额,出行方式记为 4(车主);发布者为自己的活动发起拼车(可在审核前)不另占名额
            Rec e = a.i("user_id") == u.i("id") ? null : join(q, u, a);
            Rec c = q.store.add("carpools", Rec.of("activity_id", a.i("id"), "user_id", u.i("id"), "type", 2,
                    "contain_number", q.i("contain_number"), "have_user", 0, "car_location", q.s("car_location"),
                    "lat", q.d("lat"), "lng", q.d("lng"), "travel_time", time, "cost", q.s("cost")));
            if (e != null) e.putAll(Rec.of("trip_type", 4, "carpooling_id", c.i("id")));
            return Req.ok("message", "发起拼车成功", "car_pool_id", c.i("id"));
        });
        r.put("/User/getFishingShop", q -> {
            List<Rec> out = new ArrayList<>();
            for (Rec s : MapRoutes.near("shops", q.d("lat"), q.d("lng"), MapRoutes.NEAR_KM))
                if (has(q.s("keyword").trim(), s.s("name"), s.s("address")))
                    out.add(Rec.of("name", s.s("name"), "address", s.s("address"), "lat", s.s("lat"), "lng", s.s("lng")));
            return out.isEmpty() ? Req.fail("暂无渔具店信息") : Req.ok("list", out);
        });
        r.put("/User/myActivity", q -> {
            Rec u = q.needUser();
            List<Rec> rows = new ArrayList<>();
            for (Rec e : q.store.list("enrolls")) {
                Rec a = q.store.find("activities", "id", e.i("activity_id"));
                if (e.i("user_id") != u.i("id") || a == null) continue;
                Rec row = info(q, a, u, a.d("lat"), a.d("lng"));
                row.put("activity_id", a.i("id"));
                row.put("totalNum", a.i("count"));
                for (String k : new String[]{"trip_type", "carpooling_id", "pay_status", "enroll_time"}) row.put(k, e.i(k));
                row.put("btn", btn(e, a));
                rows.add(0, row);
            }
            List<Rec> page = q.page(rows, PAGE);
            if (!page.isEmpty()) return Req.ok("list", page);
            return q.i("p") > 1 ? Req.ok() : Req.fail("您还没有参加活动");
        });
        r.put("/User/aboutActivity", q -> {
            Rec u = q.needUser();
            Rec a = q.store.find("activities", "id", q.i("aid"));
            Rec e = a == null ? null : enroll(q, u, a);
            if (e == null) return Req.fail("您没有参加这个活动");
            if (status(a) != 2) return Req.fail("活动结束后才能评价");
            if (e.i("pay_status") != 1) return Req.fail("未付款的报名不能评价");
            if (Boolean.TRUE.equals(e.get("rated"))) return Req.fail("您已评价过这个活动");
            if (q.p.containsKey("activity_credit") && (q.i("activity_credit") < 1 || q.i("activity_credit") > 5)) return Req.fail("请给活动打分");
            if (q.p.containsKey("carpooling_credit") && (q.i("carpooling_credit") < 1 || q.i("carpooling_credit") > 5)) return Req.fail("请给拼车打分");
            e.put("rated", true);
            PointRoutes.earn(q.store, u, "rate", a.s("title"));
            e.put("activity_credit", q.i("activity_credit"));
            e.put("carpooling_credit", q.i("carpooling_credit"));
            return Req.ok("message", "评价成功");
        });
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** 活动状态:库里 3 以上(3 取消审核中、4 已取消、5 官方取消)照旧,否则按时间算 0 未开始、1 已开始、2 已结束 */
    static int status(Rec a) {
        if (a.i("activity_status") >= 3) return a.i("activity_status");
        return now() >= a.i("end_time") ? 2 : now() >= a.i("start_time") ? 1 : 0;
    }

    static Rec activity(Req q) {
        Rec a = q.store.find("activities", "id", q.i("activity_id"));
        if (a == null) throw new Req.Fail("0", "没有这个活动");
        return a;
    }

    static Rec enroll(Req q, Rec u, Rec a) {
        for (Rec e : q.store.list("enrolls")) if (e.i("user_id") == u.i("id") && e.i("activity_id") == a.i("id")) return e;
        return null;
    }

    /** 报名(已报过未付款的可改出行方式:先让出原来占的座位);新报名占一个名额 */
    static Rec join(Req q, Rec u, Rec a) {
        if (a.i("status") != 2 || status(a) != 0) throw new Req.Fail("0", status(a) >= 3 ? "活动已取消" : "活动已开始或未开放报名");
        Rec e = enroll(q, u, a);
        if (e != null) {
            if (e.i("pay_status") == 1) throw new Req.Fail("0", "您已报名并付款");
            Rec old = q.store.find("carpools", "id", e.i("carpooling_id"));
            if (old != null && e.i("trip_type") != 4) old.put("have_user", old.i("have_user") - 1);
            return e;
        }
        if (a.i("count") >= a.i("max_number")) throw new Req.Fail("0", "报名已满");
        a.put("count", a.i("count") + 1);
        return q.store.add("enrolls", Rec.of("user_id", u.i("id"), "activity_id", a.i("id"), "trip_type", 0,
                "carpooling_id", 0, "pay_status", 0, "enroll_time", now()));
    }

    /** 已参加列表的按钮:由报名、付款、活动状态和出行方式得出(joinedActivityActivity 按它选文字和去处) */
    static String btn(Rec e, Rec a) {
        int st = status(a), trip = e.i("trip_type");
        boolean paid = e.i("pay_status") == 1;
        if (st >= 4) return "51";
        if (trip == 0) return "1";
        if (st == 2) {
            if (!paid) return "hide";
            if (Boolean.TRUE.equals(e.get("rated"))) return "7";
            return trip == 4 ? "01" : trip == 1 ? "41" : "4";
        }
        if (!paid) return st == 1 ? "hide" : "3";
        return st == 1 ? "8" : trip == 1 ? "5" : "6";
    }

    /** 活动详情 / 列表行(ActiveInfo 的字段);u 为当前用户(可为 null),(lat,lng) 为算距离的点 */
    static Rec info(Req q, Rec a, Rec u, double lat, double lng) {
        Rec g = q.store.find("grounds", "id", a.i("fishing_id"));
        Rec org = q.store.user(a.i("user_id"));
        Rec r = new Rec();
        r.putAll(a);
        r.put("resort", g == null ? a.s("activity_address") : g.s("name"));
        r.put("fishing_name", g == null ? "" : g.s("name"));
        r.put("resort_lat", a.d("lat"));
        r.put("resort_lng", a.d("lng"));
        List<String> pics = new ArrayList<>();
        for (String p : a.s("attachments").split(",")) if (!p.isEmpty()) pics.add(q.url(p));
        // 没有图时不带 attachments:App 只在它不为 null 时取第一张图
        if (pics.isEmpty()) r.remove("attachments");
        else r.put("attachments", String.join(",", pics));
        r.put("face_pic", org == null ? "" : q.url(org.s("face_pic")));
        r.put("username", org == null ? "" : org.s("username"));
        r.put("count", a.s("count"));
        r.put("activity_status", status(a));
        r.put("distance", MapRoutes.meters(lng, lat, q.d("lng"), q.d("lat")));
        Rec e = u == null ? null : enroll(q, u, a);
        int why = e != null ? 0 : status(a) == 1 || status(a) == 2 ? 1 : a.i("count") >= a.i("max_number") ? 3 : 0;
        // canEnroll 为真时 enroll_type 说明不能报名的原因:1 活动已开始/结束,3 报名已满
        r.put("canEnroll", why != 0);
        r.put("enroll_type", why);
        r.put("haveEnroll", e != null ? "y" : "n");
        return r;
    }

    static boolean has(String key, String... texts) {
        if (key.isEmpty()) return true;
        for (String t : texts) if (t.contains(key)) return true;
        return false;
    }
}
