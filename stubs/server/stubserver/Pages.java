package stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/** 替身服务器上 api.php 以外的东西:网页、更新信息和安装包、管理(审核)用的小接口。 */
class Pages {

    static String html(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3><p>" + esc(text) + "</p></body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** /About/<key>.html:钓场介绍由钓场记录生成,其余取数据文件 pages 里的同名条目 */
    static String about(String key) {
        Store s = Store.get();
        if (key.startsWith("fishingInfo/fishing_id/")) {
            Rec g = s.find("grounds", "id", key.substring(23));
            return g == null ? html("钓场介绍", "没有这个钓场") : html(g.s("name"), g.s("introduction"));
        }
        Object page = s.obj("pages").get(key);
        if (page instanceof Rec) return html(((Rec) page).s("title"), ((Rec) page).s("text"));
        return html("页面", "/About/" + key);
    }

    /** 分享出去的邀请页 /Fishing/enjoy/invite_code/<分享人的邀请码>.html:分享人的邀请码 */
    static String invite(String code) {
        Rec u = code.isEmpty() ? null : Store.get().find("users", "invite_code", code);
        return u == null ? html("嗨钓邀请", "邀请已失效") : html("嗨钓邀请", u.s("username") + " 邀请你加入嗨钓,注册时填写邀请码 " + u.s("invite_code"));
    }

    /** /update/update.xml 由数据文件的 update 记录生成;/update/<文件名> 是安装包(系统属性 stub.apk 指向的文件) */
    static byte[] update(Req q, String name) throws Exception {
        Rec u = Store.get().obj("update");
        if (name.endsWith(".xml")) {
            return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n<version>" + esc(u.s("version")) + "</version>\n<url>"
                    + esc(q.url(u.s("url"))) + "</url>\n<description>" + esc(u.s("description")) + "</description>\n</info>\n")
                    .getBytes(StandardCharsets.UTF_8);
        }
        Path apk = Paths.get(System.getProperty("stub.apk", System.getProperty("build.dir", "target") + "/resources.ap_"));
        return u.s("url").endsWith("/" + name) && Files.isRegularFile(apk) ? Files.readAllBytes(apk) : null;
    }

    /**
     * 单独运行时手工改数据(测试里直接改 Store 即可):
     * /admin/set?list=users&id=3&key=user_type&value=2 改一条;/admin/list?list=users 列表;/admin/reset 重读数据文件;
     * /admin/review?what=publisher|carOwner|activity|cancel&id=..&pass=1&comment=.. 审核(PublishRoutes.review)。
     */
    static Object admin(String action, Req q) {
        Store s = Store.get();
        if (action.equals("reset")) {
            Store.reset();
            return Req.ok();
        }
        if (action.equals("review")) return PublishRoutes.review(q.s("what"), q.i("id"), q.i("pass") == 1, q.s("comment"));
        if (action.equals("set")) {
            Rec r = s.find(q.s("list"), "id", q.s("id"));
            if (r == null) return Req.fail("没有这条记录");
            r.put(q.s("key"), q.s("value"));
            return Req.ok("list", r);
        }
        List<Rec> l = s.list(q.s("list"));
        return Req.ok("list", l);
    }
}
