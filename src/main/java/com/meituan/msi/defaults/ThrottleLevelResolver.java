/*
 * Picks a rate-limit level for an appId and method by trying sources in order. First comes the
 * delegate strategy. Next, when the PolicyUtil policy matches the container, it uses a per-API
 * override or else the default level. Next, while the policy is active, it steps through the table
 * 10000, 1000, 100, 10 by recorded usage. Otherwise it returns 10. Values outside 0..10000 from
 * the first two sources are skipped. Call getLevel before recordUsage: levelFor creates the
 * counter at 0, and recordUsage ignores APIs that have no counter.
 */
package com.meituan.msi.defaults;

import com.meituan.msi.provider.ThrottleStrategy;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.util.PolicyUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThrottleLevelResolver implements ThrottleStrategy {

    private ThrottleStrategy delegate;

    @Override
    public int getLevel(String appId, String method) {
        // A missing delegate yields -1, which fails the range check below and falls through.
        int level = delegate != null ? delegate.getLevel(appId, method) : -1;
        if (level >= 0 && level <= 10000) {
            return level;
        }
        if(allowsContainer(container)){
            // 优先使用按 api 配置的限频，其次使用默认限频
            Integer containerApi = overrides != null ? overrides.get(buildKey(appId, method)) : null;
            if (containerApi != null && containerApi >= 0 && containerApi <= 10000) {
                return containerApi;
            }
            if (defaultLevel >= 0 && defaultLevel <= 10000) {
                return defaultLevel;
            }
        }
        if (isPolicyActive()) {
            return levelFor(buildKey(appId, method));
        }
        return 10;
    }

    /**
     * 检查策略是否对该 container 生效
     */
    private boolean allowsContainer(ContainerInfo container) {
        PolicyUtil.Policy policy = PolicyUtil.getPolicy();
        return policy != null && policy.isEnabled() && policy.matches(container);
    }

    /**
     * 检查策略是否开启
     */
    private boolean isPolicyActive() {
        PolicyUtil.Policy policy = PolicyUtil.getPolicy();
        return policy != null && policy.isActive();
    }

    /**
     * 按记录的次数返回逐级递减的限频值
     * @param api
     */
    private int levelFor(String api) {
        // Seeds the counter at 0, so the first call for an API returns 10000 and recordUsage can
        // advance it afterwards.
        if (counts.get(api) == null) {
            counts.put(api, 0);
        }
        Integer count = counts.get(api);
        if (count == null || count < 0 || count >= levels.length) {
            return levels[levels.length - 1];
        }
        return levels[count];
    }
    ContainerInfo container;
    /**
     * Keys are plain concatenation with no separator, so appId "ab" with method "c" and appId "a"
     * with method "bc" share one key.
     */
    public static String buildKey(String appId, String method) {
        return appId + method;
    }
    public HashMap<String, Integer> overrides;

    public void recordUsage(String appId, String method) {
        String api = buildKey(appId, method);
        Integer count = counts.get(api);
        // Stops at index 3, so repeated use lowers the level 10000, 1000, 100, then stays at 10.
        if (isPolicyActive() && count != null && count >= 0 && count < levels.length - 1) {
            counts.put(api, count + 1);
        }
    }

    private final Map<String, Integer> counts = new ConcurrentHashMap<String, Integer>();
    private final int[] levels = new int[]{10000, 1000, 100, 10};
    public int defaultLevel = -1;

    public void configure(int defaultLevel, HashMap<String, Integer> overrides) {
        this.defaultLevel = defaultLevel;
        this.overrides = overrides;
    }


}
