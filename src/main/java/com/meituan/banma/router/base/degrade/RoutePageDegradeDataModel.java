/*
 * Keeps the current degraded-route map in memory, parsed from a JSON string stored on DataBoard.
 * The map is loaded lazily on first read. It is reloaded on an io thread whenever that DataBoard
 * key changes. Each load replaces the whole volatile reference instead of editing the map, so a
 * reader sees either the old map or the new one. Every process holds its own instance.
 */
package com.meituan.banma.router.base.degrade;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.base.common.utils.ProcessUtil;
import com.meituan.banma.databoard.DataBoard;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 路由降级数据的Model
 * Model为单例类，多进程环境不同Model，需要各自实现DataBoard的观察者，得到最新的降级配置
 */
public class RoutePageDegradeDataModel {

    /** 动态降级的scheme map */
    private volatile Map<String, String> refreshSchemeMap;

    /**
     * Holder idiom: the single instance, and with it the DataBoard subscription, is created on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        private static RoutePageDegradeDataModel instance = new RoutePageDegradeDataModel();
    }

    private RoutePageDegradeDataModel() {
        DataBoard.getInstance().observeKey("PEISONG_ACTION_DEGRADE_PAGE_DEGRADE_SCHEME_SET")
                .observeOn(Schedulers.io()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                Map<String, String> map;
                // This reload uses the same lock as the lazy first load in getRefreshSchemeMap, so
                // the two never run at once.
                synchronized (RoutePageDegradeDataModel.this) {
                    map = loadSchemeMap();
                    refreshSchemeMap = map;
                }
                Logger.info("RoutePageDegradeDataModel",
                        "监听到配置变化，进程:" + ProcessUtil.getCurrentProcessName() + ", 最新配置数:" + map.size());
            }
        });
    }

    public static RoutePageDegradeDataModel getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Double-checked read. Copying the volatile field to a local returns a loaded map without
     * locking. Only a caller that finds it null loads under the lock, and it re-checks first so
     * the map is loaded once.
     */
    public Map<String, String> getRefreshSchemeMap() {
        Map<String, String> map = refreshSchemeMap;
        if (map != null) {
            return map;
        }
        synchronized (this) {
            map = refreshSchemeMap;
            if (map == null) {
                map = loadSchemeMap();
                refreshSchemeMap = map;
                Logger.info("RoutePageDegradeDataModel",
                        "first getRefreshSchemeMap size:" + map.size() + ",process:" + ProcessUtil.getCurrentProcessName());
            }
        }
        return map;
    }

    /**
     * Always returns a new non-null map. The map is empty when the stored string is missing or
     * empty, or when parsing throws. Otherwise it is a copy of the parsed entries.
     */
    private Map<String, String> loadSchemeMap() {
        Map<String, String> schemeSet = new HashMap<>();
        String degradeRouteJson = DataBoard.getInstance().getString(
                "PEISONG_ACTION_DEGRADE_PAGE_DEGRADE_SCHEME_SET", "");
        if (degradeRouteJson == null || degradeRouteJson.isEmpty()) {
            return schemeSet;
        }
        try {
            Map<String, String> aDegradeJson = JsonUtil.fromJson(degradeRouteJson, Map.class);
            if (aDegradeJson != null && aDegradeJson.size() > 0) {
                schemeSet.putAll(aDegradeJson);
            }
        } catch (Exception e) {
            Logger.error("RoutePageDegradeDataModel",
                    "fail to getRefreshSchemeMap " + degradeRouteJson + " " + e.getMessage());
        }
        return schemeSet;
    }

    /**
     * Always false, so checkParams in DefaultProtocolInterceptor never skips its rules through
     * this switch.
     */
    public boolean isParamDegraded() {
        return false;
    }
}
