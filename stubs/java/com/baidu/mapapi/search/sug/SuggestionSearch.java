// Plain stand-in for the Baidu search SDK (a map server that cannot be reached here). Answers on
// the main looper with suggestions that echo the keyword: the keyword itself, then (when the setting names a
// city) the keyword after the stub location's city (system property stub.location).
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    /** 销毁后不再回调 */
    public void destroy() {
        listener = null;
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult r = new SuggestionResult();
        String city = LocationClient.stubLocation().getCity();
        for (String key : city.length() > 0 ? new String[]{option.keyword, city + option.keyword} : new String[]{option.keyword}) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = key;
            r.suggestions.add(info);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetSuggestionResult(r);
            }
        });
        return true;
    }
}
