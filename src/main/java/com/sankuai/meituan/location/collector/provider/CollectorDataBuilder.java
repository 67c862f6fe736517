package com.sankuai.meituan.location.collector.provider;

/**
 * Builds the collector's reports; {@link #collectver} is the version of the report format.
 */
public class CollectorDataBuilder {

    public static final String collectver = "1";
}
