package com.sankuai.titans.protocol.services;

/**
 * Hands out the container's named logs.
 */
public interface LogManager {

    LogService getLogService(String name);
}
