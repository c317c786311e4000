package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** 地图上的钓场、钓场详情与活动、渔具店(MapFragment、FishingCourtActivity、ActiveListActivity、EquipmentFragment)。 */
class MapRoutes {
    /** 没给范围时的附近范围,公里(MapFragment 的 distance) */
    static final double NEAR_KM = 300;
    static final int PAGE = 10;

    static void register(Map<String, StubServer.Route> r) {
        r.put("/User/getSquarePoint", q -> {
            double km = q.d("distance") > 0 ? q.d("distance") : NEAR_KM;
            return Req.ok("list", point(near("grounds", q.d("lat"), q.d("lng"), km)));
        });
        r.put("/User/searchFishing", q -> {
            String key = q.s("keywords").trim().toLowerCase();
            List<Rec> found = new ArrayList<>();
            for (Rec g : q.store.list("grounds")) if (g.s("name").toLowerCase().contains(key)) found.add(g);
            return found.isEmpty() ? Req.fail("没有找到相关钓场") : Req.ok("list", point(found));
        });
        r.put("/User/fishingInfo", q -> {
            Rec g = q.store.find("grounds", "id", q.i("fishing_id"));
            if (g == null) return Req.fail("没有这个钓场");
            Rec info = new Rec();
            info.putAll(g);
            info.put("haveActivity", !activities(q, g.i("id")).isEmpty());
            List<Rec> basan = new ArrayList<>();
            Object spots = g.get("basan");
            if (spots instanceof List) for (Object o : (List<?>) spots) {
                Rec b = new Rec();
                b.putAll((Rec) o);
                // 钓点离所给位置的距离,米
                b.put("distance", String.valueOf(meters(b.d("basan_lng"), b.d("basan_lat"), q.d("lng"), q.d("lat"))));
                basan.add(b);
            }
            info.put("basan", basan);
            return Req.ok("list", info);
        });
        r.put("/User/activityList", q -> {
            List<Rec> page = q.page(activities(q, q.i("fishing_id")), PAGE);
            return page.isEmpty() ? Req.fail("暂无活动") : Req.ok("list", page);
        });
        r.put("/User/equipList", q -> {
            List<Rec> out = new ArrayList<>();
            for (Rec s : near("shops", q.d("lat"), q.d("lng"), NEAR_KM)) out.add(new Rec().with("id", s.get("id")).with("name", s.get("name"))
                    .with("title", s.get("title")).with("mobile", s.get("mobile")).with("address", s.get("address")).with("lat", s.get("lat"))
                    .with("lng", s.get("lng")).with("image", q.url(s.s("image"))).with("description", s.get("description")));
            return out.isEmpty() ? Req.fail("暂无装备信息") : Req.ok("list", out);
        });
    }

    /** 钓场在地图上的点:id、名称、经纬度 */
    static List<Rec> point(List<Rec> grounds) {
        List<Rec> out = new ArrayList<>();
        for (Rec g : grounds) out.add(Rec.of("id", g.get("id"), "name", g.get("name"), "lat", g.get("lat"), "lng", g.get("lng")));
        return out;
    }

    /** 表里离 (lat,lng) 不超过 km 公里的记录,由近到远 */
    static List<Rec> near(String list, double lat, double lng, double km) {
        List<Rec> out = new ArrayList<>();
        for (Rec x : Store.get().list(list)) if (meters(x.d("lng"), x.d("lat"), lng, lat) <= km * 1000) out.add(x);
        out.sort(Comparator.comparingLong(x -> meters(x.d("lng"), x.d("lat"), lng, lat)));
        return out;
    }

    /** 钓场的活动:活动表里 fishing_id 相同、已通过审核(status 2)、还没结束也没取消的,行的字段同活动列表(ActivityRoutes.info) */
    static List<Rec> activities(Req q, int fishingId) {
        List<Rec> out = new ArrayList<>();
        for (Rec a : q.store.list("activities"))
            if (a.i("fishing_id") == fishingId && a.i("status") == 2 && ActivityRoutes.status(a) < 2) out.add(ActivityRoutes.info(q, a, q.user(), a.d("lat"), a.d("lng")));
        return out;
    }

    /** 两点距离,整米;与 App 的 ToolUtils.gps2km 同一算法(经度在前,地球半径 6378137 米,舍去不足一米) */
    static long meters(double lngA, double latA, double lngB, double latB) {
        double radLat1 = latA * Math.PI / 180.0, radLat2 = latB * Math.PI / 180.0;
        double a = radLat1 - radLat2, b = (lngA - lngB) * Math.PI / 180.0;
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return Math.round(s * 6378137.0 * 10000) / 10000;
    }
}
