package com.sankuai.titans.protocol.services;

/**
 * A named log of the container (one per plugin).
 */
public interface LogService {

    void info(String tag, String message);

    void warn(String tag, String message);
}
