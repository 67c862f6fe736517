/*
 * Starts Bluetooth LE advertising at a web page's request. exec runs a fixed chain of platform,
 * hardware, Bluetooth, advertising-support, location and permission checks, each reporting its own
 * error and stopping at the first failure. It then builds advertise parameters from the call's
 * JSON and hands them to the shared BleManager with this handler. The parameters stay in a field
 * so that onDestroy can stop the same advertisement.
 */
package com.dianping.titans.js.jshandler.ble;

import android.os.Build;

import com.dianping.titans.ble.AdvertiseParams;
import com.dianping.titans.ble.BleManager;
import com.dianping.titans.ble.BleUtils;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.sankuai.meituan.android.knb.bean.KNBJsErrorInfo;

import org.json.JSONObject;

public class StartAdvertisingJsHandler extends BaseJsHandler {

    /**
     * Stays null until exec reaches parameter parsing, which lets onDestroy tell that nothing was
     * started.
     */
    private AdvertiseParams args = null;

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

        if (!BleUtils.isAdvertisingSupported()) {
            jsCallbackError(548, "bluetooth advertising not support");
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

        // Missing arguments become an empty object, so optString yields empty strings and optInt
        // yields 0 for timeout; isValid then decides whether such defaults are acceptable.
        JSONObject data = jsBean().argsJson == null ? new JSONObject() : jsBean().argsJson;
        args = new AdvertiseParams(data.optString("data"), data.optString("serviceId"), data.optInt("timeout"));
        if (!args.isValid(true)) {
            jsCallbackError(KNBJsErrorInfo.Error_521_Params_Miss_or_Invalid);
            return;
        }
        // No success callback is sent here; the handler itself is passed to BleManager along with
        // the parameters.
        BleManager.getInstance().startAdvertising(jsHost().getContext(), args, this);
    }

    @Override
    public void onDestroy() {
        // Below Lollipop, exec returns before building parameters, so there is nothing to stop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // The field is set before validation in exec, so invalid parameters are stored too;
        // re-checking keeps them from reaching stopAdvertising.
        if (args != null && args.isValid(true)) {
            BleManager.getInstance().stopAdvertising(jsHost().getContext(), args);
        }
    }

}
