/*
 * Receives DNS log lines; DnsLogHelper forwards each message here.
 */
package com.sankuai.titans.dns.config;

public interface DnsLogger {
    void log(String msg);
}
