// Plain stand-in for the Baidu location SDK (a GPS device that cannot run here). start() delivers
// one fix to the registered listeners, later on the main looper (unless stop() came first). The
// position is a SETTING read at each request: system property stub.location =
// "lat,lng[,city[,address]]"; default a sea-coast place in Qingdao.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String DEFAULT = "36.0662,120.3826,青岛市,山东省青岛市市南区东海西路";

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        final BDLocation location = stubLocation();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    if (started) {
                        l.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    /** 读取设置 stub.location 给出的当前位置（百度检索替身也以它为已知地点） */
    public static BDLocation stubLocation() {
        String[] p = System.getProperty("stub.location", DEFAULT).split(",");
        double lat = Double.parseDouble(p[0].trim());
        double lng = Double.parseDouble(p[1].trim());
        String city = p.length > 2 ? p[2].trim() : "";
        String addr = p.length > 3 ? p[3].trim() : String.format("北纬%.4f 东经%.4f", lat, lng);
        return new BDLocation(lat, lng, city, addr);
    }
}
