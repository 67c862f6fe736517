/*
 * Samples the JS init duration metric: the singleton's getValue draws again from the shared random
 * on each call and passes when jsInitSamplingRate is at least the draw.
 */
package com.meituan.msc.config;

import com.sankuai.titans.protocol.utils.ValueProvider;

final class JsDurationSwitch implements ValueProvider<Boolean> {

    private static final JsDurationSwitch sInstance = new JsDurationSwitch();

    private JsDurationSwitch() {
    }

    public static ValueProvider<Boolean> getInstance() {
        return sInstance;
    }

    @Override
    public Boolean getValue() {
        return MSCRenderReportsConfig.getInstance().config.jsInitSamplingRate >= MSCRenderReportsConfig.random.nextDouble();
    }

}
