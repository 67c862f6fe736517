package com.meituan.android.cipstorage;

import android.content.Context;

/**
 * Monitor setup of the storage engine: the builder takes the listener, and apply(Context) makes
 * it the process-wide one that receives the engine's metrics and
 * log lines. The native key-value engine does not run here.
 */
public final class StorageMonitorConfig {
    private static volatile StorageMonitorListener monitor;

    private final StorageMonitorListener listener;

    private StorageMonitorConfig(StorageMonitorListener listener) {
        this.listener = listener;
    }

    public void apply(Context context) {
        monitor = listener;
    }

    public static final class Builder {
        private StorageMonitorListener listener;

        public Builder setListener(StorageMonitorListener listener) {
            this.listener = listener;
            return this;
        }

        public StorageMonitorConfig build() {
            return new StorageMonitorConfig(listener);
        }
    }
}
