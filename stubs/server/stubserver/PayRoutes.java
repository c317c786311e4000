package stubserver;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 付款(PayActivity):/Pay/chosePayType 算应付金额和可用积分,/Pay/payNow(报名者)和 /Pay/tempPay(发布者,
 * 带 isCar)下单并给出微信预支付信息,/Pay/getPayResult 收 App 转来的账单替身应答(pay_code、prepay_id)。
 * 订单一直是未付款(status 1),直到账单替身答复已付(pay_code 0)且预支付 id 对得上,才置已付款(status 2):
 * 扣掉抵扣的积分并记账(PointRoutes),报名得嗨钓币并置 enrolls.pay_status 1,发布者的活动置 isPay。
 * 表 orders:order_sn、user_id、activity_id、car_pool_id、kind(1 报名 2 发布)、pay_type(1 支付宝 2 微信 3 银行卡)、
 * payment_price、credit(抵扣的积分)、status、create_date、pay_date(秒)、prepay_id。
 */
class PayRoutes {
    static final String APP_ID = "YOUR_WECHAT_APP_ID";

    static void register(Map<String, StubServer.Route> r) {
        r.put("/Pay/chosePayType", q -> {
            Rec u = q.needUser();
            return Req.ok("cost", price(q, u, ActivityRoutes.activity(q)), "credit", u.d("credit"));
        });
        r.put("/Pay/payNow", q -> {
            Rec u = q.needUser();
            Rec a = ActivityRoutes.activity(q);
            Rec e = ActivityRoutes.enroll(q, u, a);
            if (e == null) return Req.fail("请先报名并选择出行方式");
            if (e.i("pay_status") == 1) return Req.fail("您已报名并付款");
            double cost = price(q, u, a);
            double credit = q.i("use_credit") == 1 ? Math.max(0, Math.min(q.d("credit"), Math.min(u.d("credit"), cost))) : 0;
            if (!q.s("realname").isEmpty()) {
                // 投保信息留给下次报名(/User/showPolicyInfo)
                u.put("realname", q.s("realname"));
                u.put("id_card", q.s("id_card"));
            }
            return order(q, u, a, 1, cost - credit, credit);
        });
        r.put("/Pay/tempPay", q -> {
            Rec u = q.needUser();
            Rec a = ActivityRoutes.activity(q);
            if (a.i("user_id") != u.i("id")) return Req.fail("只能为自己发布的活动付款");
            if (Boolean.TRUE.equals(a.get("isPay"))) return Req.fail("这个活动已付款");
            return order(q, u, a, 2, a.d("cost"), 0);
        });
        r.put("/Pay/getPayResult", q -> {
            Rec u = q.needUser();
            Rec o = q.store.find("orders", "order_sn", q.s("order_sn"));
            if (o == null || o.i("user_id") != u.i("id")) return Req.fail("没有这个订单");
            if (o.i("status") == 1 && q.s("pay_code").equals("0") && o.s("prepay_id").equals(q.s("prepay_id"))) {
                o.put("status", 2);
                o.put("pay_date", ActivityRoutes.now());
                if (o.d("credit") > 0) PointRoutes.book(q.store, u, -o.d("credit"), 5, "付款抵扣", "");
                Rec a = q.store.find("activities", "id", o.i("activity_id"));
                if (a != null && o.i("kind") == 1) PointRoutes.earn(q.store, u, "enroll", a.s("title"));
                Rec e = a == null ? null : ActivityRoutes.enroll(q, u, a);
                if (e != null) e.put("pay_status", 1);
                if (a != null && o.i("kind") == 2) a.put("isPay", true);
            }
            boolean paid = o.i("status") == 2;
            return Req.ok("message", paid ? "支付成功" : "订单未支付", "order_sn", o.s("order_sn"), "payment_price", o.d("payment_price"),
                    "pay_type", o.i("pay_type"), "status", o.i("status"), "pay_date", paid ? o.s("pay_date") : "");
        });
    }

    /** 报名者应付:活动费用,坐别人的拼车或班车再加座位费 */
    static double price(Req q, Rec u, Rec a) {
        Rec e = ActivityRoutes.enroll(q, u, a);
        Rec c = e == null ? null : q.store.find("carpools", "id", e.i("carpooling_id"));
        return a.d("cost") + (c != null && c.i("user_id") != u.i("id") ? c.d("cost") : 0);
    }

    /** 新订单(未付款)和给微信支付 SDK 的预支付信息 */
    static Rec order(Req q, Rec u, Rec a, int kind, double price, double credit) throws Exception {
        if (q.i("pay_type") < 1 || q.i("pay_type") > 3) return Req.fail("请选择支付方式");
        String nonce = Long.toHexString(System.nanoTime());
        Rec o = q.store.add("orders", Rec.of("user_id", u.i("id"), "activity_id", a.i("id"), "car_pool_id", q.i("car_pool_id"),
                "kind", kind, "pay_type", q.i("pay_type"), "payment_price", price, "credit", credit, "status", 1,
                "create_date", ActivityRoutes.now(), "pay_date", "", "prepay_id", "wx" + nonce));
        o.put("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.i("id"));
        String stamp = String.valueOf(ActivityRoutes.now());
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest((APP_ID + o.s("prepay_id") + nonce + stamp).getBytes("UTF-8")))
            sign.append(String.format("%02X", b));
        return Req.ok("order_sn", o.s("order_sn"), "appid", APP_ID, "partnerid", "1900000001", "prepayid", o.s("prepay_id"),
                "noncestr", nonce, "timestamp", stamp, "sign", sign.toString());
    }
}
