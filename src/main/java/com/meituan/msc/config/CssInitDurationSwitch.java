/*
 * Decides per call whether to record CSS init duration by comparing cssInitSamplingRate with a
 * fresh draw from the shared random.
 */
package com.meituan.msc.config;

import com.sankuai.titans.protocol.utils.ValueProvider;

final class CssInitDurationSwitch implements ValueProvider<Boolean> {

    private static final CssInitDurationSwitch sInstance = new CssInitDurationSwitch();

    private CssInitDurationSwitch() {
    }

    public static ValueProvider<Boolean> getInstance() {
        return sInstance;
    }

    @Override
    public Boolean getValue() {
        // A rate of 1.0 always passes, and a rate of 0.3 passes about 30% of calls.
        return MSCRenderReportsConfig.getInstance().config.cssInitSamplingRate >= MSCRenderReportsConfig.random.nextDouble();
    }

}
