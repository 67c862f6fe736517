/*
 * Sampling switch for script import duration, registered by MSCRenderReportsConfig and read
 * through its shared config and random.
 */
package com.meituan.msc.config;

import com.sankuai.titans.protocol.utils.ValueProvider;

final class JsImportDurationSwitch implements ValueProvider<Boolean> {

    private static final JsImportDurationSwitch sInstance = new JsImportDurationSwitch();

    private JsImportDurationSwitch() {
    }

    public static ValueProvider<Boolean> getInstance() {
        return sInstance;
    }

    @Override
    public Boolean getValue() {
        // nextDouble lies in [0,1), so a rate of 0.5 passes about half the calls.
        return MSCRenderReportsConfig.getInstance().config.importScriptsSamplingRate >= MSCRenderReportsConfig.random.nextDouble();
    }

}
