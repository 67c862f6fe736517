package com.meituan.android.yoda.bridge.knb;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.yoda.monitor.cache.MonitorCollector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * yoda.getSensorData: the accelerometer readings recorded since yoda.startPickSensorData (the
 * latest 60), under "data" as the list the verification token carries.
 */
public class GetSensorDataJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        JSONObject result = new JSONObject();
        try {
            result.put("data", MonitorCollector.getInstance().dumpSensors(false));
        } catch (JSONException e) {
            jsCallbackErrorMsg(e.getMessage());
            return;
        }
        jsCallback(result);
    }
}
