package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 钓场天气和潮汐(WeatherActivity)的路由:/User/getWeather。数据文件的 weather 表每个城市一条:
 * 当前天气、往后几天的预报、潮汐站和潮汐常数(平均潮位 mean、潮差 range、当天第一次高潮 high,分钟)。
 * 应答是 OpenWeatherMap 形状的当前天气和每日预报(dt 按今天算),以及由潮汐常数算出的每小时潮高和高低潮时刻。
 */
class WeatherRoutes {
    /** 半日潮周期,分钟 */
    static final double PERIOD = 745.2;

    static void register(Map<String, StubServer.Route> r) {
        r.put("/User/getWeather", q -> {
            Rec w = q.store.find("weather", "city", q.s("city"));
            if (w == null) throw new Req.Fail("0", "暂无该城市的天气");
            Calendar c = Calendar.getInstance();
            long now = c.getTimeInMillis() / 1000;
            c.set(Calendar.HOUR_OF_DAY, 12);
            long noon = c.getTimeInMillis() / 1000;
            Rec n = (Rec) w.get("now");
            List<Rec> list = new ArrayList<>();
            int i = 0;
            for (Object o : (List<?>) w.get("days")) {
                Rec d = (Rec) o;
                list.add(Rec.of("dt", noon + 86400L * i++, "weather", weather(d),
                        "main", Rec.of("temp_min", d.get("min"), "temp_max", d.get("max"))));
            }
            Rec today = list.get(0);
            Rec main = Rec.of("temp", n.get("temp"), "humidity", n.get("humidity"));
            main.putAll((Rec) today.get("main"));
            Rec current = Rec.of("dt", now, "weather", weather(n), "main", main,
                    "wind", Rec.of("speed", n.get("wind")), "sys", Rec.of("country", "CN"));
            return Req.ok("weather", current, "list", list, "tide", tide(w.s("station"), (Rec) w.get("tide")));
        });
    }

    static List<Rec> weather(Rec r) {
        List<Rec> l = new ArrayList<>();
        l.add(Rec.of("description", r.get("description"), "icon", r.get("icon")));
        return l;
    }

    /** 潮高 = 平均潮位 + 潮差/2 × cos(2π(t − 高潮时刻)/周期);0 到 23 时每小时一个值,另列出当天的高潮和低潮 */
    static Rec tide(String station, Rec t) {
        double mean = t.d("mean"), half = t.d("range") / 2, high = t.d("high");
        List<String> hours = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            hours.add(String.format(Locale.ROOT, "%.2f", mean + half * Math.cos(2 * Math.PI * (h * 60 - high) / PERIOD)));
        }
        List<List<String>> rows = new ArrayList<>();
        for (double m = high; m < 1440; m += PERIOD / 2) {
            boolean isHigh = rows.size() % 2 == 0;
            rows.add(Arrays.asList(String.format("%02d:%02d", (int) m / 60, (int) m % 60),
                    isHigh ? "高潮" : "低潮", String.format(Locale.ROOT, "%.2f", isHigh ? mean + half : mean - half)));
        }
        return Rec.of("name", station, "tideData", hours, "data", rows);
    }
}
