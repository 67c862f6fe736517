package com.meituan.msc.config;

import com.sankuai.titans.protocol.utils.ValueProvider;

/**
 * Sampling switch for view depth reporting: getValue returns true when depthSamplingRate is at
 * least a fresh nextDouble draw from the shared random.
 */
final class ViewDepthSwitch implements ValueProvider<Boolean> {

    private static final ViewDepthSwitch sInstance = new ViewDepthSwitch();

    private ViewDepthSwitch() {
    }

    public static ValueProvider<Boolean> getInstance() {
        return sInstance;
    }

    @Override
    public Boolean getValue() {
        return MSCRenderReportsConfig.getInstance().config.depthSamplingRate >= MSCRenderReportsConfig.random.nextDouble();
    }

}
