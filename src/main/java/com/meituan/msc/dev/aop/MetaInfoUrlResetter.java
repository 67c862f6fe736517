package com.meituan.msc.dev.aop;

import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfoRequest;
import com.meituan.msc.dev.performance.checkupdatemock.CheckUpdateMockManager;

public class MetaInfoUrlResetter {

    /**
     * When the check-update mock is enabled, the request's test URL is cleared in place; the first
     * argument is not read.
     */
    public static void clearMetaInfoTestUrl(Object mercury, MSCMetaInfoRequest request) {
        if (CheckUpdateMockManager.getInstance().isEnabled()) {
            request.metaInfoTestUrl = null;
        }
    }
}
