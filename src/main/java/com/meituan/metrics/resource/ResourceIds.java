package com.meituan.metrics.resource;

public final class ResourceIds {

    /**
     * Literal int ids, not references to a generated R class.
     */
    public static final class ViewIds {
        public static final int rf_biz_module = 2131297446;
        public static final int rf_root_view = 2131297447;
    }
}
