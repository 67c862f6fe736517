/*
 * Keeps one config snapshot per page id. onPageEnter parses the latest remote string, or uses
 * defaults when it is empty, and stores the result as the active config. onPageExit moves that
 * snapshot to the exited map and marks the page inactive. getPageConfig checks the active map,
 * then the exited map, and enters a page on demand if it was never seen.
 */
package com.meituan.msc.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.msc.common.utils.KeyedMap;
import com.meituan.msc.dev.aop.HornAop;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 【页面级配置】
 */
public class PageConfigManager<Config> extends MSCConfigBase<Config> implements PageLifecycleListener {

    private final KeyedMap<String, Config> pageConfigs;
    private final KeyedMap<String, Config> exitedPageConfigs;
    /**
     * true while a page is entered and false after it exits; an entry here separates pages that
     * have exited from pages that were never entered.
     */
    private final KeyedMap<String, Boolean> pageActive;
    protected final ConcurrentLinkedQueue<Map<String, Object>> reportQueue;
    /**
     * Raw remote config string; it stays null until a change arrives or the first page enter reads
     * it from the HornAop cache.
     */
    private String latestKey;

    public PageConfigManager(String hornKey, Class<? extends Config> configType) {
        super(hornKey, configType);
        this.pageConfigs = new KeyedMap<>();
        this.exitedPageConfigs = new KeyedMap<>();
        this.pageActive = new KeyedMap<>();
        this.reportQueue = new ConcurrentLinkedQueue<>();
        this.latestKey = null;
    }

    @NonNull
    private static String toKey(int pageId) {
        return String.valueOf(pageId);
    }

    @Override
    protected void onRemoteConfigChanged(String newValue) {
        // The shared config is set only when it is still null, so later changes reach only pages
        // entered after them, through latestKey.
        latestKey = newValue;
        if (config == null) {
            config = parseConfig(newValue);
        }
    }

    @Override
    public void onPageEnter(int pageId) {
        if (latestKey == null) {
            latestKey = HornAop.hookHornAccessCache(getHornKey());
        }
        // Each page gets its own parsed instance, so a later remote change does not alter pages
        // that are already open.
        Config config = TextUtils.isEmpty(latestKey) ? getDefaultConfig() : parseConfig(latestKey);
        pageConfigs.put(toKey(pageId), config);
        pageActive.put(toKey(pageId), true);
    }

    public Config getPageConfig(int pageId) {
        // Page 5 after exit has no active entry but has pageActive false, so it gets its exited
        // snapshot; page 7, never seen, is entered here and then read below.
        if (!pageConfigs.containsKey(toKey(pageId))) {
            if (pageActive.containsKey(toKey(pageId))) {
                MSCLogger.d("BasePageConfig", "【Page 退出后获取】:", pageId, "" , new Gson().toJson(exitedPageConfigs.get(toKey(pageId))),"\nlatest:",latestKey);
                Config exitedConfig = exitedPageConfigs.get(toKey(pageId));
                return exitedConfig != null ? exitedConfig : getDefaultConfig();
            } else {
                MSCLogger.d("BasePageConfig", "【Page 启动前获取】:", pageId);
                onPageEnter(pageId);
            }
        }
        Config configResult = pageConfigs.get(toKey(pageId));
        return configResult != null ? configResult : getDefaultConfig();
    }

    @Override
    public void onPageExit(int pageId) {
        // An exit for a page with no active snapshot only logs and leaves pageActive unchanged.
        if (pageConfigs.containsKey(toKey(pageId))) {
            exitedPageConfigs.put(toKey(pageId),pageConfigs.get(toKey(pageId)));
            pageActive.put(toKey(pageId), false);
            pageConfigs.remove(toKey(pageId));
        } else {
            MSCLogger.d("BasePageConfig","【Page级配置】page 退出，但信息不存在:",pageId);
        }
    }
}
