package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 账号(注册、登录、找回密码、第三方登录绑定、个人信息、地区、积分余额)的路由。
 * 密码按 App 发来的原样存、原样比较;应答里的 password 是它的 md5(App 只看它是否为空)。
 * 验证码:注册发 flag 1、验 flag 2,找回密码发 flag 2、验 flag 1(两个页面就是这样发的);
 * 验码不作废,注册/重设密码/绑定用过后作废。第三方账号绑定存在 threeAccounts 表(type、tokens、user_id)。
 */
class AccountRoutes {
    static void register(Map<String, StubServer.Route> r) {
        r.put("/Public/sendVerifyCode", q -> {
            Rec u = q.store.userByMobile(q.s("mobile"));
            if (!q.s("mobile").matches("1\\d{10}")) return Req.fail("手机号格式错误");
            if (q.i("flag") == 1 && u != null) return Req.fail("该手机号已注册");
            if (q.i("flag") == 2 && u == null) return Req.fail("该手机号未注册");
            q.store.sendSms(q.s("mobile"));
            return Req.ok("message", "验证码已发送");
        });
        r.put("/Public/checkCode", q -> {
            Rec u = q.store.userByMobile(q.s("mobile"));
            if (q.i("flag") == 2 && u != null) return Req.fail("该手机号已注册");
            if (q.i("flag") == 1 && u == null) return Req.fail("该手机号未注册");
            checkSms(q, "code");
            if (q.i("flag") == 2) inviter(q);
            return Req.ok("message", "验证成功");
        });
        r.put("/Public/register", q -> {
            if (q.store.userByMobile(q.s("mobile")) != null) return Req.fail("该手机号已注册");
            if (q.s("username").trim().isEmpty()) return Req.fail("请输入昵称");
            if (q.s("password").isEmpty()) return Req.fail("请输入密码");
            checkSms(q, "code");
            Rec inviter = inviter(q);
            Rec u = create(q, q.s("username").trim(), q.i("gender"), q.files.get("file"), inviter);
            return user(q, u, "注册成功");
        });
        r.put("/Public/login", q -> {
            Rec u = q.store.userByMobile(q.s("mobile"));
            if (u == null) return Req.fail("该手机号未注册");
            if (!u.s("password").equals(q.s("password"))) return Req.fail("密码错误");
            q.store.issueToken(u);
            return user(q, u, "登录成功");
        });
        r.put("/Public/forgetPassword", q -> {
            Rec u = q.store.userByMobile(q.s("mobile"));
            if (u == null) return Req.fail("该手机号未注册");
            if (q.s("new_password").isEmpty()) return Req.fail("请输入新密码");
            checkSms(q, "code");
            u.put("password", q.s("new_password"));
            q.store.smsCodes.remove(q.s("mobile"));
            return Req.ok("message", "密码已重置,请重新登录");
        });
        r.put("/Public/checkThreeAccount", q -> {
            Rec u = bound(q);
            if (u == null) return Req.ok("message", "该账号未绑定手机号", "bind", false, "id", 0);
            q.store.issueToken(u);
            return user(q, u, "登录成功").with("bind", true);
        });
        r.put("/Public/bindAccountVerifyCode", q -> {
            if (!q.s("mobile").matches("1\\d{10}")) return Req.fail("手机号格式错误");
            q.store.sendSms(q.s("mobile"));
            return Req.ok("message", "验证码已发送");
        });
        r.put("/Public/bindThreeAccount", q -> {
            if (q.s("tokens").isEmpty()) return Req.fail("第三方授权信息错误");
            if (bound(q) != null) return Req.fail("该账号已绑定手机号");
            Rec u = q.store.userByMobile(q.s("mobile"));
            if (q.s("password").isEmpty()) return Req.fail("请输入密码");
            if (u != null && !u.s("password").equals(q.s("password"))) return Req.fail("密码错误");
            checkSms(q, "checkCode");
            if (u == null) {
                String name = q.s("three_nickname").isEmpty() ? "钓友" + q.s("mobile").substring(7) : q.s("three_nickname");
                u = create(q, name, q.i("three_gender"), q.s("three_face_img"), inviter(q));
            } else {
                q.store.smsCodes.remove(q.s("mobile"));
                q.store.issueToken(u);
            }
            q.store.list("threeAccounts").add(Rec.of("type", q.i("type"), "tokens", q.s("tokens"), "user_id", u.i("id")));
            return user(q, u, "绑定成功").with("bind", true);
        });
        r.put("/User/choseAddress", q -> {
            q.needUser();
            int pid = q.i("chose") == 1 ? 0 : q.i("cid");
            List<Rec> list = new ArrayList<>();
            for (Rec g : q.store.list("regions")) if (g.i("pid") == pid) list.add(Rec.of("id", g.i("id"), "name", g.s("name")));
            return list.isEmpty() ? Req.fail("没有下级地区") : Req.ok("list", list);
        });
        r.put("/User/updateUserInfo", q -> {
            Rec u = q.needUser();
            if (q.s("username").trim().isEmpty()) return Req.fail("昵称不能为空");
            String[] area = {q.s("province"), q.s("city"), q.s("district")};
            boolean any = false;
            for (String a : area) any |= !a.isEmpty() && !a.equals("null");
            if (any) {
                Rec p = q.store.find("regions", "id", area[0]), c = q.store.find("regions", "id", area[1]),
                        d = q.store.find("regions", "id", area[2]);
                if (p == null || c == null || d == null || p.i("pid") != 0 || c.i("pid") != p.i("id") || d.i("pid") != c.i("id")) {
                    return Req.fail("请选择完整的省、市、区");
                }
                u.put("province", area[0]);
                u.put("city", area[1]);
                u.put("district", area[2]);
            }
            u.put("username", q.s("username").trim());
            if (q.i("sex") > 0) u.put("sex", q.i("sex"));
            return Req.ok("message", "修改成功");
        });
        r.put("/User/updateUserPwd", q -> {
            Rec u = q.needUser();
            if (!u.s("password").equals(q.s("old_pwd"))) return Req.fail("原密码错误");
            if (q.s("new_pwd").isEmpty()) return Req.fail("新密码不能为空");
            if (!q.s("new_pwd").equals(q.s("check_pwd"))) return Req.fail("两次输入的新密码不一致");
            u.put("password", q.s("new_pwd"));
            u.put("token", "");
            return Req.ok("message", "密码修改成功,请重新登录");
        });
        // 头像(UserManagementActivity:文件 head_pic)和个人主页背景(MyHomepageActivity:field=home_page_bg,文件 body_bg)
        r.put("/User/uploadUserImg", q -> {
            Rec u = q.needUser();
            boolean bg = q.s("field").equals("home_page_bg");
            String file = q.files.get(bg ? "body_bg" : "head_pic");
            if (file == null) return Req.fail("请选择图片");
            u.put(bg ? "home_page_bg" : "face_pic", file);
            return bg ? Req.ok("message", "上传成功", "home_page_bg", q.url(file)) : Req.ok("message", "头像修改成功", "face_pic", q.url(file));
        });
        // 积分余额和积分记录(LoginActivity、MyPointActivity、HDHelper);记录在 creditRecords 表
        r.put("/User/myCredit", q -> {
            Rec u = q.needUser();
            List<Rec> mine = new ArrayList<>();
            for (Rec c : q.store.list("creditRecords")) if (c.i("user_id") == u.i("id")) mine.add(0, c);
            return Req.ok("info", Rec.of("credit", u.s("credit"), "partner", u.get("partner") == null ? 1 : u.get("partner")),
                    "list", q.page(mine, 10));
        });
    }

    /** 验证码对不上就应答失败 */
    static void checkSms(Req q, String key) {
        String sent = q.store.smsCodes.get(q.s("mobile"));
        if (sent == null) throw new Req.Fail("0", "请先获取验证码");
        if (!sent.equals(q.s(key))) throw new Req.Fail("0", "验证码错误");
    }

    /** 填了邀请码时的邀请人;邀请码不存在就应答失败 */
    static Rec inviter(Req q) {
        if (q.s("invite_code").trim().isEmpty()) return null;
        Rec u = q.store.find("users", "invite_code", q.s("invite_code").trim());
        if (u == null) throw new Req.Fail("0", "邀请码不存在");
        return u;
    }

    /** 建新用户:作废验证码、发 token、注册送积分,邀请人得积分 */
    static Rec create(Req q, String name, int sex, String face, Rec inviter) {
        Rec u = q.store.newUser(q.s("mobile"), q.s("password"), name);
        u.put("sex", sex == 1 || sex == 2 ? sex : 3);
        u.put("face_pic", face == null ? "" : face);
        q.store.smsCodes.remove(q.s("mobile"));
        q.store.issueToken(u);
        PointRoutes.earn(q.store, u, "register", "");
        if (inviter != null) PointRoutes.earn(q.store, inviter, "invite", name);
        return u;
    }

    /** 绑定了这个第三方账号的用户,没有返回 null */
    static Rec bound(Req q) {
        for (Rec b : q.store.list("threeAccounts")) {
            if (b.i("type") == q.i("type") && b.s("tokens").equals(q.s("tokens"))) return q.store.user(b.i("user_id"));
        }
        return null;
    }

    /** 登录后 App 读的用户信息(userInfo) */
    static Rec user(Req q, Rec u, String message) throws Exception {
        Rec out = Req.ok("message", message);
        for (Map.Entry<String, Object> e : u.entrySet()) if (!e.getKey().equals("mobile")) out.put(e.getKey(), e.getValue());
        out.put("password", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(u.s("password").getBytes(StandardCharsets.UTF_8)))));
        out.put("face_pic", q.url(u.s("face_pic")));
        out.put("home_page_bg", q.url(u.s("home_page_bg")));
        return out;
    }
}
