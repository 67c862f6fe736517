/*
 * Sampling switch for native list duration reporting, backed by rlistNativeSamplingRate and the
 * shared random in MSCRenderReportsConfig.
 */
package com.meituan.msc.config;

import com.sankuai.titans.protocol.utils.ValueProvider;

final class RlistNativeDurationSwitch implements ValueProvider<Boolean> {

    private static final RlistNativeDurationSwitch sInstance = new RlistNativeDurationSwitch();

    private RlistNativeDurationSwitch() {
    }

    public static ValueProvider<Boolean> getInstance() {
        return sInstance;
    }

    @Override
    public Boolean getValue() {
        // The current config object is read on every call instead of being cached here.
        return MSCRenderReportsConfig.getInstance().config.rlistNativeSamplingRate >= MSCRenderReportsConfig.random.nextDouble();
    }

}
