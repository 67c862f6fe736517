/*
 * Has no members; DnsServiceLoader keeps the first registered implementation.
 */
package com.sankuai.titans.dns.config;

public interface DnsProvider {
}
