/*
 * Sampling switch for list item duration reporting, backed by rListItemSamplingRate.
 */
package com.meituan.msc.config;

import com.sankuai.titans.protocol.utils.ValueProvider;

final class RlistItemDurationSwitch implements ValueProvider<Boolean> {

    private static final RlistItemDurationSwitch sInstance = new RlistItemDurationSwitch();

    private RlistItemDurationSwitch() {
    }

    public static ValueProvider<Boolean> getInstance() {
        return sInstance;
    }

    @Override
    public Boolean getValue() {
        // Rates of 1.0 or more always pass, since the draw is below 1.0.
        return MSCRenderReportsConfig.getInstance().config.rListItemSamplingRate >= MSCRenderReportsConfig.random.nextDouble();
    }

}
