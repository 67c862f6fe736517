package com.sankuai.meituan.skyeye.library.core;

import java.util.Map;

/**
 * The monitor behind {@link Skyeye}: a report the rules allow is handed to {@link ReportScheduler}
 * (merged normal reports, or a smell report with its description sent at once) and kept by
 * {@link ReportCache}.
 */
public class SkyeyeMonitorImpl implements ISkyeyeMonitor {

    /**
     * How one report is handled: smell reports carry a description and are sent without merging.
     */
    public static class ReportConfig {
        public final boolean smell;

        public ReportConfig(boolean smell) {
            this.smell = smell;
        }
    }

    @Override
    public void report(String business, String module, String name, Map value) {
        if (!RuleManager.getInstance().isAllowed(module, name, false)) {
            return;
        }
        ReportConfig config = new ReportConfig(false);
        ReportScheduler.submit(ReportDataParse.parse(business, module, "", name, value, false,
                ReportDataParse.resolveExtra(business, value), config));
        ReportCache.getInstance().report(business, module, "", name, value, false, config);
    }

    @Override
    public void reportFrom(String business, String module, String name, String from, Map value) {
        if (!RuleManager.getInstance().isAllowed(module, name, true)) {
            return;
        }
        ReportConfig config = new ReportConfig(true);
        ReportScheduler.reportSmell(ReportDataParse.parse(business, module, from, name, value, false,
                ReportDataParse.resolveExtra(business, value), config));
        ReportCache.getInstance().report(business, module, from, name, value, false, config);
    }
}
