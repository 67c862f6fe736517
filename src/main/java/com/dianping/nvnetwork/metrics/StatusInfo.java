package com.dianping.nvnetwork.metrics;

/**
 * Why a network status was reported: the source that detected it.
 */
class StatusInfo {
    final int source;

    StatusInfo(int source) {
        this.source = source;
    }
}
