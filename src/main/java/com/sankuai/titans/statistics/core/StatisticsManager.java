package com.sankuai.titans.statistics.core;

import com.sankuai.titans.statistics.proxy.MetricsStorage;

/**
 * Makes the container's statistics senders: an interface whose @NAME methods report their @Body
 * through the ServiceManager's statistics service.
 */
public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private final MetricsStorage factory = new MetricsStorage.ProxyFactoryBuilder().build();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> service) {
        return factory.create(service);
    }
}
