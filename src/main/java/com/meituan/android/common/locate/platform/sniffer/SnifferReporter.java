package com.meituan.android.common.locate.platform.sniffer;

import android.location.Location;

import com.meituan.android.common.locate.loader.LocationStrategy;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.sniffer.Sniffer;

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

    /**
     * A delivery without usable coordinates is reported as an error of the strategy that delivered
     * it, described by the errors recorded since the last report.
     */
    public static void error(Location location, LocationStrategy strategy) {
        if (LocationUtils.isValidLatLon(location)) {
            return;
        }
        String name = strategy == null ? "unknown" : strategy.getName();
        Sniffer.smell(BUSINESS, "_sniffer_module_location_error", name + "_error",
                SnifferErrorProvider.takeErrors(), null);
    }
}
