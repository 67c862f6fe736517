/*
 * Sampling switch registered under the native queue duration name; its getValue compares
 * callJSSamplingRate with a fresh random draw each time.
 */
package com.meituan.msc.config;

import com.sankuai.titans.protocol.utils.ValueProvider;

final class NativeQueueDurationSwitch implements ValueProvider<Boolean> {

    private static final NativeQueueDurationSwitch sInstance = new NativeQueueDurationSwitch();

    private NativeQueueDurationSwitch() {
    }

    public static ValueProvider<Boolean> getInstance() {
        return sInstance;
    }

    @Override
    public Boolean getValue() {
        // A rate of 0.1 passes about one call in ten.
        return MSCRenderReportsConfig.getInstance().config.callJSSamplingRate >= MSCRenderReportsConfig.random.nextDouble();
    }

}
