package com.meituan.msc.renderperf;

/**
 * When the page's stylesheet started and finished parsing (ns, 0 until known).
 */
public class CssTiming {
    public volatile long parseStart;
    public volatile long parseEnd;
}
