/*
 * Stops a Bluetooth LE scan for a given service id at a web page's request. exec repeats the
 * platform, hardware, Bluetooth, scan-support, location and permission checks, each ending the
 * call with its own error code. It then builds scan parameters from the JSON argument and asks the
 * shared BleManager to stop scanning. Success is reported with an empty callback, and any
 * exception from stopScan is reported both to TitansReporter and to the page.
 */
package com.dianping.titans.js.jshandler.ble;

import android.os.Build;
import android.util.Log;

import com.dianping.titans.ble.BleManager;
import com.dianping.titans.ble.BleUtils;
import com.dianping.titans.ble.ScanParams;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.sankuai.meituan.android.knb.bean.KNBJsErrorInfo;
import com.sankuai.titans.TitansReporter;

import org.json.JSONObject;

public class StopScanDataJsHandler extends BaseJsHandler {

    @Override
    public void exec() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            jsCallbackError(KNBJsErrorInfo.Error_7_Api_Not_Support);
            return;
        }

        if (!BleUtils.isBleSupported(jsHost().getContext())) {
            jsCallbackError(KNBJsErrorInfo.Error_7_Api_Not_Support);
            return;
        }

        if (!BleUtils.isBluetoothEnabled()) {
            jsCallbackError(547, "bluetooth not enable");
            return;
        }

        if (!BleUtils.isScanSupported()) {
            jsCallbackError(549, "bluetooth scan not support");
            return;
        }

        if (!BleUtils.isLocationServiceEnabled(jsHost().getContext())) {
            jsCallbackError(546, "location service not enable");
            return;
        }

        if (!BleUtils.hasLocationPermission(jsHost().getContext())) {
            jsCallbackError(550, "location permission not granted");
            return;
        }

        JSONObject data = jsBean().argsJson == null ? new JSONObject() : jsBean().argsJson;
        // Only serviceId is read, and a missing key gives an empty string; the second argument is
        // always 0 here.
        ScanParams args = new ScanParams(data.optString("serviceId"), 0);
        if (!args.isValid()) {
            jsCallbackError(KNBJsErrorInfo.Error_521_Params_Miss_or_Invalid);
            return;
        }
        try {
            // Exceptions are caught so a failure reaches the page as a stack-trace message instead
            // of escaping exec; the return then keeps the success callback from also firing.
            BleManager.getInstance().stopScan(args);
        } catch (Exception e) {
            TitansReporter.getInstance().reportError("StopScanDataJsHandler", jsHost().getUrl(), e);
            jsCallbackErrorMsg(Log.getStackTraceString(e));
            return;
        }
        jsCallback();
    }

}
