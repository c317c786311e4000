package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一次请求:参数(查询串、表单体、multipart 体合在一起,同名取最后一个非空值)、上传的文件、登录用户。
 * 还有拼应答的小工具 ok()/fail()/page()。
 */
public class Req {
    public final String route;
    public final Map<String, String> p = new LinkedHashMap<>();
    /** 上传的文件:表单字段名 -> 可访问的路径(/Uploads/…) */
    public final Map<String, String> files = new LinkedHashMap<>();
    /** 上传文件的本地位置:表单字段名 -> 文件 */
    public final Map<String, Path> paths = new LinkedHashMap<>();
    public final String host;
    public final Store store = Store.get();

    /** 路由里抛出,应答 {"code":code,"message":message} */
    public static class Fail extends RuntimeException {
        public final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    Req(HttpExchange ex, Path uploads) throws IOException {
        String scheme = ex.getHttpContext().getServer() instanceof com.sun.net.httpserver.HttpsServer ? "https://" : "http://";
        host = scheme + ex.getRequestHeaders().getFirst("Host");
        parse(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && m.find()) multipart(body, m.group(1), uploads);
        else if (body.length > 0) parse(new String(body, StandardCharsets.UTF_8));
        route = s("s");
    }

    /** Req 也可以在测试里直接造 */
    public Req(String host, Map<String, String> params) {
        this.host = host;
        p.putAll(params);
        route = s("s");
    }

    private void put(String k, String v) {
        if (!v.isEmpty() || !p.containsKey(k)) p.put(k, v);
    }

    private void parse(String q) throws UnsupportedEncodingException {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private void multipart(byte[] body, String boundary, Path uploads) throws IOException {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i + sep.length <= body.length; i++) {
            int j = 0;
            while (j < sep.length && body[i + j] == sep[j]) j++;
            if (j == sep.length) at.add(i);
        }
        for (int n = 0; n + 1 < at.size(); n++) {
            int start = at.get(n) + sep.length + 2, end = at.get(n + 1) - 2; // 跳过 \r\n
            String part = new String(body, start, Math.max(0, end - start), StandardCharsets.ISO_8859_1);
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = new String(part.substring(0, h).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            int dataStart = start + h + 4;
            if (file.find()) {
                String fn = System.nanoTime() + "_" + file.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                Path f = uploads.resolve(fn);
                Files.write(f, java.util.Arrays.copyOfRange(body, dataStart, end));
                files.put(name.group(1), "/Uploads/" + fn);
                paths.put(name.group(1), f);
            } else {
                put(name.group(1), new String(body, dataStart, end - dataStart, StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    public String s(String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    public int i(String k) {
        try {
            return (int) Double.parseDouble(s(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double d(String k) {
        try {
            return Double.parseDouble(s(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** user_id 与 token 对得上的用户,否则 null */
    public Rec user() {
        Rec u = store.user(i("user_id"));
        return u != null && !s("token").isEmpty() && s("token").equals(u.s("token")) ? u : null;
    }

    /** 必须登录的路由用它:对不上就应答 code "0" */
    public Rec needUser() {
        Rec u = user();
        if (u == null) throw new Fail("0", "请先登录");
        return u;
    }

    /** 带 host 的完整地址(path 已是完整地址或空时原样返回) */
    public String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : host + path;
    }

    public static Rec ok(Object... kv) {
        Rec r = Rec.of("code", "1", "message", "成功");
        r.putAll(Rec.of(kv));
        return r;
    }

    public static Rec fail(String message) {
        return Rec.of("code", "0", "message", message);
    }

    /** 分页:参数 p(从 1 起),每页 size 条 */
    public <T> List<T> page(List<T> all, int size) {
        int from = Math.max(0, (Math.max(1, i("p")) - 1) * size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }
}
