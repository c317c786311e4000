package stubserver;

import java.util.LinkedHashMap;

/** 替身服务器的一条记录(用户、钓场、话题……):一个有序的键值表,Gson 原样输出为 JSON 对象。 */
public class Rec extends LinkedHashMap<String, Object> {

    public static Rec of(Object... kv) {
        Rec r = new Rec();
        for (int i = 0; i + 1 < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** put 的链式写法 */
    public Rec with(String k, Object v) {
        put(k, v);
        return this;
    }

    public String s(String k) {
        Object v = get(k);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? "" : String.valueOf(v);
    }

    public int i(String k) {
        Object v = get(k);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return (int) Double.parseDouble(s(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double d(String k) {
        Object v = get(k);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return Double.parseDouble(s(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
