package com.sankuai.meituan.mapsdk.net;

import android.content.Context;

import com.sankuai.meituan.mapfoundation.base.AppContextHolder;
import com.sankuai.meituan.mapfoundation.report.Reporter;
import com.sankuai.meituan.mapfoundation.user.UserInfo;
import com.sankuai.meituan.mapsdk.search.core.MapSearch;
import com.sankuai.meituan.mapsdk.search.core.MapSearchEnv;

class SearchConfig {
    private static Context context;

    static void init(Context context) {
        SearchConfig.context = context;
        AppContextHolder.init(context, Reporter.getAppId(), UserInfo.getUserId());
    }

    static Context getContext() {
        return context;
    }

    /**
     * The system property "map.search.url" overrides the host. The stage host is used only when the environment is STAGE and the version string contains
     * "-SNAPSHOT". Otherwise the production host is used.
     */
    static String getBaseUrl() {
        return System.getProperty("map.search.url", MapSearch.getMapSearchEnv() == MapSearchEnv.STAGE && "4.1217.2".contains("-SNAPSHOT")
                ? "https://search-api.stage.example"
                : "https://search-api.example");
    }

    /**
     * Maps a server status to an SDK code. 200 becomes 1000, 108..999 gain 1000 (404 becomes
     * 1404), and anything else passes through, so 1810 stays 1810.
     */
    public static int mapErrorCode(int code) {
        if (code == 200) {
            return 1000;
        } else if (code >= 108 && code <= 999) {
            return code + 1000;
        }
        return code;
    }
}
