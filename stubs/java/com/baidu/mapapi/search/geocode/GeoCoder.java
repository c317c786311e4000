// Plain stand-in for the Baidu search SDK (a map server that cannot be reached here). Answers on
// the main looper from what it is asked. The one place it knows is the stub location setting
// (system property stub.location, see com.baidu.location.LocationClient): a point within about
// 5 km of it gets that address, any other point a plain "北纬… 东经…" address; an address search
// finds that place when the keyword is part of its city or address, otherwise nothing.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    /** 销毁后不再回调 */
    public void destroy() {
        listener = null;
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult r = new GeoCodeResult();
        BDLocation known = LocationClient.stubLocation();
        String key = option.address == null ? "" : option.address.trim();
        if (key.length() > 0 && (known.getCity() + known.getAddrStr()).contains(key)) {
            r.location = new LatLng(known.getLatitude(), known.getLongitude());
            r.address = key;
        } else {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetGeoCodeResult(r);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
        LatLng p = option.location;
        BDLocation known = LocationClient.stubLocation();
        r.location = p;
        if (Math.abs(p.latitude - known.getLatitude()) < 0.05 && Math.abs(p.longitude - known.getLongitude()) < 0.05) {
            r.address = known.getAddrStr();
        } else {
            r.address = String.format("北纬%.4f 东经%.4f", p.latitude, p.longitude);
        }
        PoiInfo poi = new PoiInfo();
        poi.name = r.address;
        poi.address = r.address;
        r.poiList.add(poi);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetReverseGeoCodeResult(r);
            }
        });
        return true;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
