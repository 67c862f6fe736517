package com.dianping.nvnetwork;

/**
 * Timings of one request's stages, in milliseconds.
 */
public class FullLinkIntervalModel {
    public long requestStart;
    public long responseEnd;

    public long total() {
        return responseEnd - requestStart;
    }
}
