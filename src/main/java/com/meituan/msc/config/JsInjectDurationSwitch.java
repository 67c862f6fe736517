/*
 * Per-call sampling switch for JS inject duration, driven by jsInjectSamplingRate.
 */
package com.meituan.msc.config;

import com.sankuai.titans.protocol.utils.ValueProvider;

final class JsInjectDurationSwitch implements ValueProvider<Boolean> {

    private static final JsInjectDurationSwitch sInstance = new JsInjectDurationSwitch();

    private JsInjectDurationSwitch() {
    }

    public static ValueProvider<Boolean> getInstance() {
        return sInstance;
    }

    @Override
    public Boolean getValue() {
        // Each call draws anew, so two checks in a row can disagree, and the default rate 0 passes
        // only on a draw of exactly 0.0.
        return MSCRenderReportsConfig.getInstance().config.jsInjectSamplingRate >= MSCRenderReportsConfig.random.nextDouble();
    }

}
