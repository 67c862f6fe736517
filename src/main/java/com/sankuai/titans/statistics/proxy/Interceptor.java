package com.sankuai.titans.statistics.proxy;

import com.sankuai.titans.protocol.common.statistics.StatisticsEntity;

/**
 * Interceptors run in the order they were added. Each receives the previous one's result, and the
 * last result is reported.
 */
public interface Interceptor {

    /**
     * 上报event前截获,用来修改实体信息
     *
     * @param entity 实体
     * @return entity
     */
    StatisticsEntity intercept(StatisticsEntity entity);
}
