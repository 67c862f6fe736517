package com.dianping.titans.service;

import com.sankuai.meituan.android.knb.KnbEnvironment;

/**
 * Switches of the offline service.
 */
final class ServiceConstants {

    /**
     * Logs cache-rule checks; on in debug builds of the container.
     */
    static final boolean DEBUG = KnbEnvironment.isDebug();

    private ServiceConstants() {
    }
}
