package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发布活动与两种认证(ActivityManagementActivity、AuthAgreementUserActivity、PublishActivityActivity、
 * SelectIsFishingActivity、PublishedAcitivityActivity、CarOwnerAccreditationActivity)。
 * 表:publisherAuths(发布者认证申请,每人一条:status 空=还在传照片,"1" 审核中,"2" 通过,"3" 未通过,"4" 资格取消;
 * 通过时 users.verify_status 置 1)、carAuths(车主认证申请,每人一条;车主状态即 users.user_type,
 * 见 ActivityRoutes 的 /User/choseAuthPage)。发布的活动进 ActivityRoutes 的 activities 表:status 1 审核中、2 通过、3 未通过,
 * isPay 为发布者是否已付发布费(由 PayRoutes 置 true),activity_status 3 为取消申请审核中、4 已取消。
 * 审核是审核员(人)的事:review() 由测试或 /admin/review 调。
 */
public class PublishRoutes {
    static final int PAGE = 10;
    static final String HANZI = "[\\u4e00-\\u9fa5]{2,}";
    static final String MOBILE = "1\\d{10}";
    static final String EMAIL = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";
    static final String[] AUTH_PICS = {"", "身份证正面", "身份证背面", "手持身份证"};
    static final String[] CAR_PICS = {"", "驾驶证", "行驶证", "手持行驶证"};

    static void register(Map<String, StubServer.Route> r) {
        r.put("/User/getUserAuthStatus", q -> {
            Rec u = q.needUser();
            Rec a = q.store.find("publisherAuths", "user_id", u.i("id"));
            String st = a == null || a.s("status").isEmpty() ? null : a.s("status");
            boolean ok = u.i("verify_status") == 1;
            return Req.ok("list", Rec.of("auth", ok, "status", ok && st == null ? "2" : st));
        });
        r.put("/User/uploadAuthUserPic", q -> {
            return upload(q, draft(q, "publisherAuths", q.needUser()), AUTH_PICS);
        });
        r.put("/User/getUserAuthInfo", q -> {
            Rec a = draft(q, "publisherAuths", q.needUser());
            alipay(q.s("alipay_number"), q.s("alipay_name"));
            pics(a, AUTH_PICS);
            a.putAll(Rec.of("alipay_number", q.s("alipay_number").trim(), "alipay_name", q.s("alipay_name").trim(),
                    "status", "1", "comment", "", "create_date", ActivityRoutes.now()));
            return Req.ok("message", "信息提交成功,请等待审核");
        });
        r.put("/User/uploadAuthPic", q -> upload(q, draft(q, "carAuths", q.needUser()), CAR_PICS));
        r.put("/User/postAuthAppl", q -> {
            Rec u = q.needUser();
            Rec a = draft(q, "carAuths", u);
            if (!q.s("realname").trim().matches(HANZI)) return Req.fail("请填写真实姓名");
            if (!idCard(q.s("id_card").trim())) return Req.fail("身份证号码不正确");
            if (!q.s("car_number").trim().toUpperCase().matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) return Req.fail("车牌号不正确");
            if (q.s("car_type").trim().isEmpty()) return Req.fail("请填写车型");
            alipay(q.s("bank_number"), q.s("alipay_name"));
            pics(a, CAR_PICS);
            for (String k : new String[]{"realname", "id_card", "car_number", "car_type", "bank_number", "alipay_name"})
                a.put(k, q.s(k).trim());
            a.put("car_number", a.s("car_number").toUpperCase());
            a.put("create_date", ActivityRoutes.now());
            u.put("user_type", 4);
            return Req.ok("message", "信息提交成功,请等待审核");
        });
        r.put("/User/getAllFishing", q -> {
            List<Rec> page = q.page(q.store.list("grounds"), PAGE);
            return page.isEmpty() && q.i("p") > 1 ? Req.ok() : Req.ok("list", MapRoutes.point(page));
        });
        r.put("/User/getBasanByFid", q -> {
            Rec g = q.store.find("grounds", "id", q.i("fid"));
            if (g == null) return Req.fail("没有这个钓场");
            String key = q.s("title").trim();
            List<Rec> out = new ArrayList<>();
            for (Rec b : spots(g))
                if (b.s("basan_title").contains(key))
                    out.add(Rec.of("id", b.i("basan_id"), "fishing_id", g.i("id"), "title", b.s("basan_title")));
            return out.isEmpty() ? Req.fail(key.isEmpty() ? "这个钓场还没有钓点" : "没有找到相关钓点") : Req.ok("list", out);
        });
        r.put("/User/opeActivity", q -> {
            Rec u = q.needUser();
            if (u.i("verify_status") != 1) return Req.fail("请先通过发布者认证");
            Rec a = q.i("flag") == 2 ? mine(q, u) : new Rec();
            if (a.i("status") == 2) return Req.fail("活动已通过审核,不能再修改");
            Rec v = activity(q);
            List<String> pics = new ArrayList<>();
            for (int i = 1; q.files.containsKey("body" + i); i++) pics.add(q.files.get("body" + i));
            if (pics.size() > 4) return Req.fail("最多上传4张图片");
            if (!pics.isEmpty() || !a.containsKey("attachments")) v.put("attachments", String.join(",", pics));
            a.putAll(v);
            a.put("update_date", String.valueOf(ActivityRoutes.now()));
            if (!a.containsKey("id")) {
                a.putAll(Rec.of("user_id", u.i("id"), "status", 1, "activity_status", 0, "isPay", false, "count", 0, "top", 0,
                        "travel_type", "1,2", "comment", "", "create_date", a.s("update_date")));
                q.store.add("activities", a);
            }
            return Req.ok("message", "活动已保存,付款后进入审核", "activity_id", a.i("id"));
        });
        r.put("/User/skipCarPool", q -> {
            // 车主发布者不为这个活动发起拼车:付款时不再等拼车
            mine(q, q.needUser()).put("skip_car_pool", 1);
            return Req.ok();
        });
        r.put("/User/activityForUser", q -> {
            Rec u = q.needUser();
            List<Rec> rows = new ArrayList<>();
            for (Rec a : q.store.list("activities")) {
                if (a.i("user_id") != u.i("id")) continue;
                Rec row = ActivityRoutes.info(q, a, u, a.d("lat"), a.d("lng"));
                // 参加人数连同发布者本人;人数不到下限时发布者可以申请取消
                int joined = a.i("count") + 1;
                row.put("total_num", String.valueOf(joined));
                row.put("cancelBtn", joined < a.i("min_number"));
                Rec car = null;
                for (Rec c : q.store.list("carpools")) if (c.i("activity_id") == a.i("id") && c.i("user_id") == u.i("id")) car = c;
                row.put("carPoolId", car == null ? "" : car.s("id"));
                rows.add(0, row);
            }
            List<Rec> page = q.page(rows, PAGE);
            if (!page.isEmpty()) return Req.ok("list", page);
            return q.i("p") > 1 ? Req.ok() : Req.fail("您还没有发布活动");
        });
        r.put("/User/delMyActivity", q -> {
            Rec a = mine(q, q.needUser());
            int st = ActivityRoutes.status(a);
            if (q.i("del_reason") != 1 && q.i("del_reason") != 2) return Req.fail("请选择原因");
            if (!paid(a) || a.i("status") == 3 || st >= 4) {
                // 未付款、审核未通过或已取消的活动直接删掉
                q.store.list("activities").remove(a);
                return Req.ok("message", "删除成功");
            }
            if (a.i("status") == 1) return Req.fail("活动正在审核,不能删除");
            if (st == 3) return Req.fail("取消活动正在审核");
            if (st != 0) return Req.fail("活动已开始,不能取消");
            if (a.i("count") > 0 && a.i("count") + 1 >= a.i("min_number")) return Req.fail("已有人报名,不能取消");
            a.put("activity_status", 3);
            a.put("del_reason", q.i("del_reason"));
            return Req.ok("message", "取消申请已提交,请等待审核");
        });
    }

    /**
     * 审核员的决定。what:publisher(id 为申请人的用户 id)、carOwner(同上)、activity(活动 id,须已付款)、
     * cancel(活动 id,取消申请)。pass 为通过与否,comment 为未通过的原因。
     */
    public static synchronized Rec review(String what, int id, boolean pass, String comment) {
        Store s = Store.get();
        synchronized (s) {
            Rec u = s.user(id);
            if (what.equals("publisher")) {
                Rec a = s.find("publisherAuths", "user_id", id);
                if (a == null || !a.s("status").equals("1")) return Req.fail("没有待审核的发布者认证");
                a.put("status", pass ? "2" : "3");
                a.put("comment", comment);
                u.put("verify_status", pass ? 1 : 0);
            } else if (what.equals("carOwner")) {
                Rec a = s.find("carAuths", "user_id", id);
                if (a == null || u.i("user_type") != 4) return Req.fail("没有待审核的车主认证");
                u.put("user_type", pass ? 2 : 3);
                if (pass) for (String k : new String[]{"realname", "id_card", "car_number", "car_type"}) u.put(k, a.s(k));
                a.put("comment", comment);
            } else {
                Rec a = s.find("activities", "id", id);
                if (what.equals("activity")) {
                    if (a == null || a.i("status") != 1 || !paid(a)) return Req.fail("没有待审核的活动");
                    a.put("status", pass ? 2 : 3);
                    a.put("comment", comment);
                    if (pass) PointRoutes.earn(s, s.user(a.i("user_id")), "publish", a.s("title"));
                } else {
                    if (a == null || a.i("activity_status") != 3) return Req.fail("没有待审核的取消申请");
                    a.put("activity_status", pass ? 4 : 0);
                }
            }
            return Req.ok();
        }
    }

    /** 用户的认证申请(没有就建一条);审核中、已通过或资格已取消(车主看 user_type)的不能再改 */
    static Rec draft(Req q, String list, Rec u) {
        boolean car = list.equals("carAuths");
        int t = u.i("user_type");
        Rec a = q.store.find(list, "user_id", u.i("id"));
        String st = car ? (t == 4 ? "1" : t == 5 ? "4" : t == 2 ? "2" : "") : a == null ? "" : a.s("status");
        if (st.equals("1")) throw new Req.Fail("0", "正在审核中,请耐心等待");
        if (st.equals("4")) throw new Req.Fail("0", "认证资格已被取消,详情请联系客服");
        if (st.equals("2") || !car && u.i("verify_status") == 1) throw new Req.Fail("0", "您已通过认证");
        return a != null ? a : q.store.add(list, Rec.of("user_id", u.i("id"), "status", ""));
    }

    /** 认证照片:flag 1、2、3 对应 names 里的三张 */
    static Rec upload(Req q, Rec a, String[] names) {
        int flag = q.i("flag");
        if (flag < 1 || flag > 3) return Req.fail("照片类型不对");
        if (!q.files.containsKey("file")) return Req.fail("没有收到" + names[flag] + "照片");
        a.put("pic" + flag, q.files.get("file"));
        return Req.ok("message", names[flag] + "照片上传成功");
    }

    static void pics(Rec a, String[] names) {
        for (int i = 1; i <= 3; i++) if (a.s("pic" + i).isEmpty()) throw new Req.Fail("0", "您还没有上传" + names[i] + "的照片");
    }

    static void alipay(String number, String name) {
        number = number.trim();
        if (!number.matches(MOBILE) && !number.matches(EMAIL)) throw new Req.Fail("0", "请输入正确的支付宝账号");
        if (!name.trim().matches(HANZI)) throw new Req.Fail("0", "支付宝姓名只能是汉字,最少两个");
    }

    /** 18 位身份证号,末位为校验码 */
    static boolean idCard(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** 本人发布的活动(activity_id) */
    static Rec mine(Req q, Rec u) {
        Rec a = ActivityRoutes.activity(q);
        if (a.i("user_id") != u.i("id")) throw new Req.Fail("0", "这不是您发布的活动");
        return a;
    }

    static boolean paid(Rec a) {
        return Boolean.TRUE.equals(a.get("isPay"));
    }

    static List<Rec> spots(Rec g) {
        List<Rec> out = new ArrayList<>();
        if (g.get("basan") instanceof List) for (Object o : (List<?>) g.get("basan")) out.add((Rec) o);
        return out;
    }

    /** 检查发布表单,得出活动记录的字段:地点在钓场(钓点)或自选的经纬度,集合地在 activity_address */
    static Rec activity(Req q) {
        String title = q.s("title").trim(), instruction = q.s("instruction").trim();
        if (title.isEmpty()) throw new Req.Fail("0", "请输入活动的标题");
        if (instruction.isEmpty()) throw new Req.Fail("0", "请输入活动说明");
        long start, end;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            start = f.parse(q.s("stime")).getTime() / 1000;
            end = f.parse(q.s("etime")).getTime() / 1000;
        } catch (ParseException e) {
            throw new Req.Fail("0", "请选择活动时间");
        }
        if (start < ActivityRoutes.now() - 60) throw new Req.Fail("0", "开始时间不能早于当前时间");
        if (end <= start) throw new Req.Fail("0", "结束时间要晚于开始时间");
        Rec v = Rec.of("title", title, "instruction", instruction, "start_time", start, "end_time", end);
        Rec g = null, spot = null;
        if (q.p.containsKey("fishing_id")) {
            g = q.store.find("grounds", "id", q.i("fishing_id"));
            if (g == null) throw new Req.Fail("0", "没有这个钓场");
            if (q.p.containsKey("basan_id")) {
                for (Rec b : spots(g)) if (b.i("basan_id") == q.i("basan_id")) spot = b;
                if (spot == null) throw new Req.Fail("0", "这个钓场没有这个钓点");
            }
        } else if (q.s("lat").isEmpty() || q.s("lng").isEmpty()) {
            throw new Req.Fail("0", "请选择活动地点");
        }
        v.put("fishing_id", g == null ? 0 : g.i("id"));
        v.put("isFishing", g == null ? 0 : 1);
        v.put("basan_id", spot == null ? 0 : spot.i("basan_id"));
        v.put("basan_title", spot == null ? "" : spot.s("basan_title"));
        v.put("lat", spot != null ? spot.d("basan_lat") : g != null ? g.d("lat") : q.d("lat"));
        v.put("lng", spot != null ? spot.d("basan_lng") : g != null ? g.d("lng") : q.d("lng"));
        if (q.s("resort").trim().isEmpty() || q.s("resort_lat").isEmpty()) throw new Req.Fail("0", "请选择活动集合地");
        v.putAll(Rec.of("activity_address", q.s("resort").trim(), "resort_lat", q.d("resort_lat"), "resort_lng", q.d("resort_lng")));
        if (q.s("cost_desp").trim().isEmpty()) throw new Req.Fail("0", "请输入活动费用说明");
        if (!q.s("org_mobile").trim().matches(MOBILE)) throw new Req.Fail("0", "请输入正确的手机号码");
        if (q.i("min_number") < 1 || q.i("max_number") < q.i("min_number")) throw new Req.Fail("0", "限下人数不能大于限上人数");
        if (q.d("cost") <= 0) throw new Req.Fail("0", "活动费用不能为0或空");
        return v.with("cost_desp", q.s("cost_desp").trim()).with("org_mobile", q.s("org_mobile").trim())
                .with("max_number", q.i("max_number")).with("min_number", q.i("min_number")).with("cost", q.s("cost").trim());
    }
}
