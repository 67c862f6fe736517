package com.meituan.android.edfu.mbar.util;

/**
 * Stand-in for the mbar scanner configuration under its plain name, as the scan module builds it:
 * the app key the scanner is licensed for. It hands the scanner the same settings {@link i} holds.
 */
public class MBarConfig {
    private final String appKey;

    private MBarConfig(Builder builder) {
        this.appKey = builder.appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public i toConfig() {
        return new i.a_2().a(appKey).a();
    }

    public static class Builder {
        private String appKey;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public MBarConfig build() {
            return new MBarConfig(this);
        }
    }
}
