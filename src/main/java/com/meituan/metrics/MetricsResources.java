package com.meituan.metrics;

import com.meituan.banma.starfire.R;

/**
 * The resources of the metrics library's safe-mode screen: its layout, and the XML file its texts
 * are read from.
 */
public final class MetricsResources {

    private MetricsResources() {
    }

    public static final class LayoutIds {
        public static final int activity_secure_mode = R.layout.metrics_activity_secure_mode;
    }

    public static final class StringIds {
        public static final int strings = R.xml.metrics_safe_mode_strings;
    }
}
