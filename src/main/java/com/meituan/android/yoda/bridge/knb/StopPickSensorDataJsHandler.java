package com.meituan.android.yoda.bridge.knb;

import com.dianping.titans.js.jshandler.BaseJsHandler;

/**
 * yoda.stopPickSensorData: stops the recording yoda.startPickSensorData started; what was
 * recorded stays for yoda.getSensorData and the verification token.
 */
public class StopPickSensorDataJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        StartPickSensorDataJsHandler.stop(jsHost().g());
        jsCallback();
    }
}
