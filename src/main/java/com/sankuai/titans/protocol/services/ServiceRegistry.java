/*
 * Gives access to the thread pool, toast, domain registry and statistics reporter services.
 */
package com.sankuai.titans.protocol.services;

public interface ServiceRegistry {

    IThreadPoolService getThreadPoolService();

    IToastService getToastService();

    DomainRegistry getDomainRegistry();

    StatisticsReporter getStatisticsReporter();

}
