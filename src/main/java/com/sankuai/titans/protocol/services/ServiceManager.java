package com.sankuai.titans.protocol.services;

/**
 * The services the container offers its pages and plugins.
 */
public interface ServiceManager {

    PageEngineProvider getPageEngineProvider();

    IThreadPoolService getThreadService();

    StatisticsService getStatisticsService();

    LogManager getLogManager();
}
