/*
 * Callback told of a network status change and its detecting source.
 */
package com.dianping.nvnetwork.metrics;

interface NetworkStatusListener {
    void onStatusChanged(NetworkStatus status, StatusInfo info);
}
