package com.meituan.met.mercury.load.core;

import java.util.Map;

/**
 * Options of one load: the extra parameters added to each metric it reports, and whether a
 * download may use the mobile network.
 */
public class DDLoadParams {
    /** Added to each metric the load reports when LoadConfig.extraParamsEnabled is on. */
    public Map<String, String> extraReportParams;
    public boolean allowMobileNetwork = true;

    public DDLoadParams() {
    }

    public DDLoadParams(Map<String, String> extraReportParams) {
        this.extraReportParams = extraReportParams;
    }
}
