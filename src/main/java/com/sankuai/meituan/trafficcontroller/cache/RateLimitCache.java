/*
 * Decides whether a URL is currently throttled by matching it against the URL prefixes of the
 * installed strategies, keeping one timing state per matched prefix. isUrlLimited finds or lazily
 * creates that state and asks it whether the interval has passed. It then reports the result to
 * the listener. URLs matching no prefix are never limited and trigger no callback.
 */
package com.sankuai.meituan.trafficcontroller.cache;

import android.text.TextUtils;

import com.sankuai.meituan.trafficcontroller.bean.TrafficStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RateLimitCache {
    // 为 true 时受限请求抛出异常，否则返回伪造的响应
    protected volatile boolean enabled;
    /**
     * Keyed by the matched prefix, not the full URL, so all URLs under one prefix share one
     * interval.
     */
    protected volatile Map<String, RateLimitState> stateByUrl = new HashMap<>();
    protected volatile List<TrafficStrategy> strategies;
    protected volatile Listener listener;

    public boolean isEnabled() {
        return enabled;
    }

    public synchronized boolean isUrlLimited(String url) {
        RateLimitState state = findState(url);
        boolean limited = false;
        if (state != null) {
            limited = state.isRateLimited();

            notifyListener(url, limited);
        }
        return limited;
    }

    /**
     * Replaces any installed strategies with this single one. A null strategy is ignored and
     * leaves the old list in place.
     */
    public synchronized void setStrategy(TrafficStrategy strategy) {
        if (strategy == null) return;
        if (strategies == null) {
            strategies = new ArrayList<>();
        }
        strategies.clear();

        strategies.add(strategy);
    }

    protected RateLimitState findState(String url) {
        if (TextUtils.isEmpty(url) || strategies == null || strategies.isEmpty()) {
            return null;
        }
        // Strategies and their prefixes are tried in order and the first match wins, e.g. URL
        // "/api/list" matches prefix "/api".
        for (TrafficStrategy strategy : strategies) {
            if (strategy == null || strategy.urls == null) continue;
            for (String host : strategy.urls) {
                if (matchesPrefix(url, host)) {
                    RateLimitState state = stateByUrl.get(host);
                    if (state == null) {
                        state = new RateLimitState(strategy);
                        stateByUrl.put(host, state);
                    }
                    return state;
                }
            }
        }
        return null;
    }

    protected boolean matchesPrefix(String url, String host) {
        return !TextUtils.isEmpty(host) && url.startsWith(host);
    }

    protected void notifyListener(String url, boolean limited) {
        if (listener != null) listener.onChecked(url, limited);
    }

    public interface Listener {
        void onChecked(String url, boolean limited);
    }
}
