/*
 * Looks up DnsProvider and DnsLogger implementations through ServiceLoader once, when the class is
 * first used, and keeps the first of each.
 */
package com.sankuai.titans.dns.util;

import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.titans.dns.config.DnsLogger;
import com.sankuai.titans.dns.config.DnsProvider;

import java.util.List;

/**
 * 统一的ServiceLoader
 */
public class DnsServiceLoader {
    private static DnsProvider provider;
    private static DnsLogger logger;

    static {
        List<DnsProvider> providers = ServiceLoader.getServices(DnsProvider.class, null);
        // A null or empty result leaves the field null, so getLogger may return null.
        if (providers != null && providers.size() > 0) {
            provider = providers.get(0);
        }
        List<DnsLogger> loggers = ServiceLoader.getServices(DnsLogger.class, null);
        if (loggers != null && loggers.size() > 0) {
            logger = loggers.get(0);
        }
    }

    public static DnsLogger getLogger() {
        return logger;
    }
}
