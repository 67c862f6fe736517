/*
 * Throttles requests to configured URLs while a configured end time is less than two hours away.
 * init opens the cache and loads a JSON config from it, and applyConfig fills the URL-to-interval
 * map. A caller asks checkFrequency before sending, which returns 0 for no limit, 1 for pass or 2
 * for block. The caller then calls recordRequest, which stores the send time per normalized URL.
 * All times are whole seconds from TimeSyncManager, and every static check goes through the shared
 * singleton.
 */
package com.meituan.banma.base.net.frequencyControl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.meituan.banma.base.common.cache.Cache;
import com.meituan.banma.base.common.cache.CacheFactory;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.net.time.TimeSyncManager;

import java.util.HashMap;
import java.util.Map;

/**
 * <应用唯一的请求频控配置信息>
 */
public class FrequencyControlModel{

    private static final String TAG = "a";
    /**
     * Keys are stored exactly as the config gives them, but lookups use normalizeUrl output, so a
     * rule only matches if written with a leading slash and no trailing slash.
     */
    private Map<String, Integer> intervalMap = new HashMap<>();

    private long endTime;

    /**
     * Filled only by recordRequest; checkFrequency reads it but never writes it.
     */
    private Map<String, Long> lastRequestMap = new HashMap<>();

    private Cache cache;

    private static volatile FrequencyControlModel instance;

    /**
     * Must run before loadConfig, which reads from this cache; loadConfig also runs on every
     * config-change broadcast.
     */
    public void init(Context context) {
        cache = CacheFactory.getCache(context, "RequestControlModule", 4);
        loadConfig();
    }

    public void loadConfig() {
        // An empty string makes Gson return null, so applyConfig keeps the previous config
        // unchanged.
        String cacheStr =
                cache.getString("ConfigKey", "");
        FrequencyConfig config = null;
        try {
            config = new Gson().fromJson(cacheStr, FrequencyConfig.class);
        } catch (JsonParseException e) {
            config = null;
        }
        applyConfig(config);
    }

    public void applyConfig(FrequencyConfig config) {
        // A null config leaves the old intervals and end time in place rather than clearing them.
        if (config == null) {
            return;
        }
        // Intervals are replaced wholesale, but earlier request times in lastRequestMap are kept.
        intervalMap.clear();
        endTime = config.endTime;
        if (config.freqControlUrls == null || config.freqControlUrls.isEmpty()) {
            return;
        }
        for (FrequencyConfig.FreqControlUrl url : config.freqControlUrls) {
            intervalMap.put(url.url, url.interval);
        }
    }

    public long getEndTime() {
        return endTime;
    }

    private Integer getInterval(String url) {
        return intervalMap.get(url);
    }

    private Long getLastRequestTime(String url) {
        return lastRequestMap.get(url);
    }

    public static FrequencyControlModel getInstance() {
        // Double-checked locking; the volatile field makes a fully built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (FrequencyControlModel.class) {
                if (instance == null) {
                    instance = new FrequencyControlModel();
                }
            }
        }
        return instance;
    }

    /**
     * 返回 0：不受频控，1：放行，2：拦截
     */
    public static int checkFrequency(String url) {
        // Outside the window every URL is unlimited, including after clearCache sets the end time
        // to 0.
        if (!isInEffectiveWindow()) {
            Logger.logMessages(TAG, "request=>", url," result normal, reason=>out of end time","end time=>"+getInstance().getEndTime(),"now=>"+currentTimeSeconds());
            return 0;
        }
        String normalizedUrl = normalizeUrl(url);
        Integer interval = getInstance().getInterval(normalizedUrl);
        if (interval == null) {
            Logger.logMessages(TAG, "request=>", url," result normal, reason=>request not in limit rules","end time=>"+getInstance().getEndTime(),"now=>"+currentTimeSeconds());
            return 0;
        }
        Long lastTime = getInstance().getLastRequestTime(normalizedUrl);
        if (lastTime == null) {
            Logger.logMessages(TAG, "request=>", url," result pass, reason=>first request","end time=>"+getInstance().getEndTime(),"now=>"+currentTimeSeconds());
            return 1;
        }
        // Passes only when strictly more than interval seconds have passed: with lastTime 1000 and
        // interval 60, now 1061 passes and now 1060 is blocked.
        if (currentTimeSeconds() - interval > lastTime) {
            Logger.logMessages(TAG, "request=>", url," result pass, reason=>frequency check pass","end time=>"+getInstance().getEndTime(),"now=>"+currentTimeSeconds());
            return 1;
        }
        Logger.logMessages(TAG, "request=>", url," result interrupt, reason=>frequency check not pass","end time=>"+getInstance().getEndTime(),"now=>"+currentTimeSeconds());
        return 2;
    }

    public void recordRequest(String url) {
        String normalizedUrl = normalizeUrl(url);
        lastRequestMap.put(normalizedUrl, currentTimeSeconds());
    }

    private static boolean isInEffectiveWindow() {
        // 在两小时内则认为是正在活动中
        FrequencyControlModel model = getInstance();
        // Active only if the end time is in the future and under 7200 seconds away: with now
        // 10000, an endTime of 13600 is active and one of 20000 is not.
        return currentTimeSeconds() < model.getEndTime() && model.getEndTime() - currentTimeSeconds() < 2 * 60 * 60;
    }

    public void clearCache() {
        //清缓存时同时清除保存的上次请求记录
        endTime = 0;
        lastRequestMap.clear();
        intervalMap.clear();
    }

    private static long currentTimeSeconds() {
        // 只取秒数，无需精确到毫秒
        return TimeSyncManager.currentTime() / 1000;
    }

    /**
     * Adds a leading slash and drops one trailing slash, so "api/x/" becomes "/api/x". A lone "/"
     * becomes "" after both steps.
     */
    private static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuilder urlBuilder = new StringBuilder(url);
        if (urlBuilder.charAt(0) != '/') {
            urlBuilder.insert(0, '/');
        }
        if (urlBuilder.charAt(urlBuilder.length() - 1) == '/') {
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);
        }
        return urlBuilder.toString();
    }
}
