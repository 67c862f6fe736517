/*
 * Forwards log lines to the DnsLogger found at class load, and drops them when none is registered.
 */
package com.sankuai.titans.dns.util;

import com.sankuai.titans.dns.config.DnsLogger;

/**
 * 日志帮助类
 */
public class DnsLogHelper {

    private static final DnsLogger logger = DnsServiceLoader.getLogger();

    public static void log(String msg) {
        if (logger != null) {
            logger.log(msg);
        }
    }
}
