package com.meituan.android.common.locate.platform.sniffer;

/**
 * The location SDK's business-monitoring reports, sent through Sniffer under the business
 * "locate_sdk".
 */
public class SnifferReporter {

    static final String BUSINESS = "locate_sdk";

    /** One monitored event: the module it belongs to and its type. */
    public static class SnifferModel {
        public final String module;
        public final String type;

        public SnifferModel(String module, String type) {
            this.module = module;
            this.type = type;
        }
    }
}
