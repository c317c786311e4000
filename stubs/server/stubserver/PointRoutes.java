package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 嗨钓币、提现、订单、投诉建议(MyPointActivity、ScoreRuleActivity、shareActivity、CashActivity、MyOrderActivity、
 * PassengerOrderActivity、SuggestAcitivity)。余额和明细(/User/myCredit)在 AccountRoutes。
 * 嗨钓币是一本账:users.credit 是余额(字符串),creditRecords 是明细(user_id、credit、model、username、t_name、time、
 * type 1 加 / 2 减)。赚的数目取数据文件 creditRules 里 key 那条的 credit:注册、邀请、报名(付款后)、评价、发布(审核通过)。
 * 1 嗨钓币抵 1 元。订单取 PayRoutes 的 orders 表里已付款的,付款人删除置 payer_del,车主删除置 owner_del。
 */
class PointRoutes {

    static void register(Map<String, StubServer.Route> r) {
        r.put("/User/delCreditRecord", q -> {
            Rec u = q.needUser();
            Rec c = q.store.find("creditRecords", "id", q.i("cid"));
            if (c == null || c.i("user_id") != u.i("id") || c.i("model") != q.i("model")) return Req.fail("没有这条记录");
            q.store.list("creditRecords").remove(c);
            return Req.ok("message", "删除成功");
        });
        // 两段:[0] 怎样赚(每条规则一行),[1] 说明
        r.put("/User/creditRule", q -> {
            StringBuilder earn = new StringBuilder();
            Rec explain = new Rec();
            for (Rec c : q.store.list("creditRules")) {
                if (c.containsKey("credit")) earn.append(earn.length() > 0 ? "\n" : "").append(c.s("content")).append(" +").append(c.s("credit")).append(" 嗨钓币");
                else explain = c;
            }
            return Req.ok("list", Arrays.asList(Rec.of("title", "如何获得嗨钓币", "content", earn.toString()),
                    Rec.of("title", explain.s("title"), "content", explain.s("content"))));
        });
        // flag 1 读支付宝账号和可提现的整元数;flag 2 提现(合伙人,满 2 元,不超过余额)
        r.put("/User/cashCost", q -> {
            Rec u = q.needUser();
            if (q.i("flag") == 1) return Req.ok("alipay_number", u.s("alipay_number"), "credit", (int) u.d("credit"));
            if (u.i("partner") != 2) return Req.fail("只有合伙人可以提现");
            String account = q.s("alipay_number").trim();
            if (!account.matches("1\\d{10}|[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Req.fail("请输入正确的支付宝账号");
            if (!q.s("credit").matches("\\d+") || q.i("credit") < 2) return Req.fail("提现金额至少 2 元");
            if (q.i("credit") > u.d("credit")) return Req.fail("提现金额不能超过余额");
            u.put("alipay_number", account);
            book(q.store, u, -q.i("credit"), 4, "提现到支付宝 " + account, "");
            return Req.ok("message", "提现申请已提交");
        });
        // type 1 我付的款;type 2 车主:坐我车的乘客的订单,按拼车分组
        r.put("/User/myOrder", q -> {
            Rec u = q.needUser();
            List<Rec> rows = new ArrayList<>();
            List<Rec> orders = new ArrayList<>(q.store.list("orders"));
            orders.sort((a, b) -> a.i("activity_id") != b.i("activity_id") ? b.i("activity_id") - a.i("activity_id") : b.i("id") - a.i("id"));
            if (q.i("type") == 1) {
                for (Rec o : orders) {
                    Rec a = q.store.find("activities", "id", o.i("activity_id"));
                    if (a == null || o.i("user_id") != u.i("id") || o.i("status") != 2 || o.i("payer_del") == 1) continue;
                    Rec org = q.store.user(a.i("user_id"));
                    Rec c = carpool(q.store, o), owner = c == null ? null : q.store.user(c.i("user_id"));
                    boolean show = owner != null && owner.i("id") != u.i("id");
                    rows.add(Rec.of("oid", o.i("id"), "activity_id", a.i("id"), "title", a.s("title"), "create_date", a.s("create_date"),
                            "face_pic", org == null ? "" : q.url(org.s("face_pic")), "sex", org == null ? 0 : org.i("sex"),
                            "username", org == null ? "" : org.s("username"), "order_sn", o.s("order_sn"), "pay_date", o.s("pay_date"),
                            "show", show, "carOwnerMobile", show ? owner.s("mobile") : "", "car_number", show ? owner.s("car_number") : "",
                            "car_type", show ? owner.s("car_type") : ""));
                }
            } else {
                for (Rec c : q.store.list("carpools")) {
                    if (c.i("user_id") != u.i("id")) continue;
                    List<Rec> group = new ArrayList<>();
                    int first = 0;
                    for (Rec o : orders) {
                        if (o.i("status") != 2 || o.i("owner_del") == 1 || o.i("user_id") == u.i("id") || carpool(q.store, o) != c) continue;
                        Rec p = q.store.user(o.i("user_id"));
                        group.add(Rec.of("face_pic", q.url(p.s("face_pic")), "username", p.s("username"), "mobile", p.s("mobile"),
                                "order_sn", o.s("order_sn"), "pay_date", o.s("pay_date")));
                        if (first == 0) first = o.i("id");
                    }
                    Rec a = q.store.find("activities", "id", c.i("activity_id"));
                    if (a != null && !group.isEmpty()) rows.add(0, Rec.of("oid", first, "activity", a.s("title"), "parent_time", c.s("travel_time"), "order", group));
                }
            }
            List<Rec> page = q.page(rows, 10);
            if (!page.isEmpty()) return Req.ok("list", page);
            return q.i("p") > 1 ? Req.ok() : Req.fail("您还没有订单");
        });
        // 付款人删自己的一单;车主删一组(这单所在拼车的全部乘客订单),只从自己的列表里去掉
        r.put("/User/delOrder", q -> {
            Rec u = q.needUser();
            Rec o = q.store.find("orders", "id", q.i("order_id"));
            Rec c = o == null ? null : carpool(q.store, o);
            if (o != null && o.i("user_id") == u.i("id")) {
                o.put("payer_del", 1);
            } else if (c != null && c.i("user_id") == u.i("id")) {
                for (Rec x : q.store.list("orders")) if (carpool(q.store, x) == c) x.put("owner_del", 1);
            } else {
                return Req.fail("没有这个订单");
            }
            return Req.ok("message", "删除成功");
        });
        r.put("/User/feedBack", q -> {
            Rec u = q.needUser();
            if (q.s("content").trim().isEmpty()) return Req.fail("请填写您的意见和建议");
            q.store.add("feedbacks", Rec.of("user_id", u.i("id"), "content", q.s("content").trim(), "create_date", ActivityRoutes.now()));
            return Req.ok("message", "感谢您的反馈");
        });
    }

    /** 报名订单坐的拼车(订单上记的,否则报名里选的);发布者的订单和自驾没有 */
    static Rec carpool(Store s, Rec o) {
        if (o.i("kind") != 1) return null;
        int id = o.i("car_pool_id");
        for (Rec e : s.list("enrolls")) if (id == 0 && e.i("user_id") == o.i("user_id") && e.i("activity_id") == o.i("activity_id")) id = e.i("carpooling_id");
        return s.find("carpools", "id", id);
    }

    /** 按 creditRules 里 key 那条规则给用户加嗨钓币并记一条明细;tName 为活动名或被邀请人 */
    static void earn(Store s, Rec u, String key, String tName) {
        Rec rule = s.find("creditRules", "key", key);
        book(s, u, rule.d("credit"), tName.isEmpty() ? 2 : 1, rule.s("title"), tName);
    }

    /** 记一笔账:credit 为正加、为负减余额,明细记绝对值和 type(1 加 2 减) */
    static void book(Store s, Rec u, double credit, int model, String what, String tName) {
        u.put("credit", num(u.d("credit") + credit));
        s.add("creditRecords", Rec.of("user_id", u.i("id"), "credit", num(Math.abs(credit)), "model", model,
                "username", what, "t_name", tName, "time", String.valueOf(ActivityRoutes.now()), "type", credit < 0 ? 2 : 1));
    }

    /** 整数不带小数点 */
    static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
