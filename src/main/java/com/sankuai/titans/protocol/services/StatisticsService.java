package com.sankuai.titans.protocol.services;

import com.sankuai.titans.protocol.common.statistics.StatisticsEntity;

/**
 * Sends the container's statistics events to the statistics backend.
 */
public interface StatisticsService {

    void report(StatisticsEntity entity);
}
