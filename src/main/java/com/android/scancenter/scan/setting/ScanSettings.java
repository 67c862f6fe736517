package com.android.scancenter.scan.setting;

/**
 * How one Bluetooth scan runs: its mode (3 is a batch scan), the filter of devices and the policy
 * for repeated results.
 */
public class ScanSettings {

    public static final int MODE_BATCH = 3;

    private final int mode;
    private final Filter filter;
    private final ScanPolicy scanPolicy;

    public ScanSettings(int mode, Filter filter, ScanPolicy scanPolicy) {
        this.mode = mode;
        this.filter = filter == null ? new Filter(false) : filter;
        this.scanPolicy = scanPolicy == null ? new ScanPolicy(false, 0, false) : scanPolicy;
    }

    public int getMode() {
        return mode;
    }

    public Filter getFilter() {
        return filter;
    }

    /**
     * Which devices a scan reports; batchSupported lets a batch scan run in software where the
     * hardware can't batch.
     */
    public static class Filter {
        private final boolean batchSupported;

        public Filter(boolean batchSupported) {
            this.batchSupported = batchSupported;
        }

        public boolean isBatchSupported() {
            return batchSupported;
        }
    }

    /**
     * Repeated results: when enabled a device already among the last {@code threshold} is not
     * reported again; autoRetry also hands each result to the main thread.
     */
    public static class ScanPolicy {
        private final boolean enabled;
        private final int threshold;
        private final boolean autoRetry;

        public ScanPolicy(boolean enabled, int threshold, boolean autoRetry) {
            this.enabled = enabled;
            this.threshold = threshold;
            this.autoRetry = autoRetry;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public int getThreshold() {
            return threshold;
        }

        public boolean isAutoRetry() {
            return autoRetry;
        }
    }
}
