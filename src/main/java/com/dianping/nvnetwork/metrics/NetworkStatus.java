/*
 * Network conditions that a status listener can be told about.
 */
package com.dianping.nvnetwork.metrics;

enum NetworkStatus {
    OFFLINE,
    BAD
}
