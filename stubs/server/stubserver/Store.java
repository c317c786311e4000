package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 替身服务器的内存数据库:启动时从一个数据文件(系统属性 stub.data,默认 stubs/server/data.json)读入。
 * 文件里每个顶层数组成为一张表(list("grounds")…),每个顶层对象成为一条记录(obj("update")…)。
 * 用户、token、短信验证码也在这里,所有路由共用。
 */
public class Store {
    private static Store store;
    private final Map<String, List<Rec>> lists = new HashMap<>();
    private final Map<String, Rec> objs = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    /** 手机号 -> 最近一次"发出"的验证码 */
    public final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static synchronized Store get() {
        if (store == null) reset();
        return store;
    }

    /** 丢掉所有内存数据,重新读数据文件 */
    public static synchronized void reset() {
        String file = System.getProperty("stub.data", "stubs/server/data.json");
        Store s = new Store();
        try (Reader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                Object v = plain(e.getValue());
                if (v instanceof List) {
                    List<Rec> l = s.list(e.getKey());
                    for (Object o : (List<?>) v) l.add((Rec) o);
                } else if (v instanceof Rec) {
                    s.objs.put(e.getKey(), (Rec) v);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("读不到数据文件 " + file, e);
        }
        store = s;
    }

    /** JSON 转成 Rec / ArrayList / Long / Double / String / Boolean */
    static Object plain(JsonElement e) {
        if (e.isJsonObject()) {
            Rec r = new Rec();
            for (Map.Entry<String, JsonElement> x : ((JsonObject) e).entrySet()) r.put(x.getKey(), plain(x.getValue()));
            return r;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : (JsonArray) e) l.add(plain(x));
            return l;
        }
        if (e.isJsonNull()) return null;
        JsonPrimitive p = (JsonPrimitive) e;
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && !p.getAsString().contains(".") ? (Object) p.getAsLong() : (Object) d;
        }
        return p.getAsString();
    }

    /** 一张表(没有就建一张空的) */
    public synchronized List<Rec> list(String name) {
        List<Rec> l = lists.get(name);
        if (l == null) lists.put(name, l = new ArrayList<>());
        return l;
    }

    /** 一条单独的记录(没有就建一条空的) */
    public synchronized Rec obj(String name) {
        Rec r = objs.get(name);
        if (r == null) objs.put(name, r = new Rec());
        return r;
    }

    /** 表里 key 等于 value 的第一条,没有返回 null */
    public synchronized Rec find(String list, String key, Object value) {
        for (Rec r : list(list)) if (r.s(key).equals(String.valueOf(value))) return r;
        return null;
    }

    /** 表里 key 等于 value 的条数 */
    public synchronized int count(String list, String key, int value) {
        int n = 0;
        for (Rec r : list(list)) if (r.i(key) == value) n++;
        return n;
    }

    /** 在表里加一条,id 取表里最大 id + 1 */
    public synchronized Rec add(String list, Rec r) {
        Integer last = ids.get(list);
        int max = last == null ? 0 : last;
        for (Rec x : list(list)) max = Math.max(max, x.i("id"));
        ids.put(list, max + 1);
        r.put("id", max + 1);
        list(list).add(r);
        return r;
    }

    public Rec user(int id) {
        return find("users", "id", id);
    }

    public Rec userByMobile(String mobile) {
        return find("users", "mobile", mobile);
    }

    /** 新用户,字段即 App 登录后读的那些(userInfo) */
    public synchronized Rec newUser(String mobile, String password, String username) {
        Rec u = Rec.of("mobile", mobile, "password", password, "username", username, "sex", 1, "face_pic", "",
                "home_page_bg", "", "province", "", "city", "", "district", "", "credit", "0", "car_credit", 0,
                "user_type", 1, "verify_status", 0, "token", "");
        add("users", u);
        u.put("invite_code", 100000 + u.i("id"));
        return u;
    }

    /** 登录/注册时发新 token(旧的作废) */
    public synchronized String issueToken(Rec user) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        user.put("token", t);
        return t;
    }

    /** "发送"验证码:记进日志和 smsCodes */
    public synchronized String sendSms(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        System.out.println("[stub-server] 短信 -> " + mobile + " 验证码 " + code);
        return code;
    }
}
