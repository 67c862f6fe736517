/*
 * Exposes two view ids from ResourceIds under shorter constant names.
 */
package com.meituan.metrics;

import com.meituan.metrics.resource.ResourceIds;

public interface RfViewIds {
    int rootViewId = ResourceIds.ViewIds.rf_root_view;
    int bizModuleId = ResourceIds.ViewIds.rf_biz_module;
}
