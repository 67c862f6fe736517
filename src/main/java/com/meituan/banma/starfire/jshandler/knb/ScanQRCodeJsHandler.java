/*
 * Handles QR scanning for js. exec stores the needResult flag and starts ScanCaptureActivity for a
 * result with request code 100. If the activity is not alive or cannot be found, it answers with
 * error -1. onActivityResult checks the outcome: an OK result with a non-empty "result_url" extra
 * is either returned to js as scanResult or opened in a CommonKnbWebViewActivity. Null data, an
 * empty result or a non-OK code end in js error callbacks.
 */
package com.meituan.banma.starfire.jshandler.knb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.ui.activity.CommonKnbWebViewActivity;
import com.meituan.banma.starfire.ui.activity.ScanCaptureActivity;
import com.meituan.banma.starfire.utility.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanQRCodeJsHandler extends BaseJsHandler {
    private static final String TAG = "ScanQRCodeJsHandler";
    /**
     * Set on each exec and read when the scan result arrives; it is 0 when js omits it.
     */
    private int needResult;
    private final int QR_CODE_REQUEST_CODE = 100;

    @Override
    public void exec() {
        JSONObject argIn = jsBean().argsJson;
        this.needResult = argIn.optInt("needResult", 0);
        Activity activity = jsHost().h();
        String errMsg = "internal error";
        if (DialogUtils.isContextAlive(activity)) {
            Intent intent = new Intent(activity, ScanCaptureActivity.class);
            // Restricting the intent to this app's package keeps resolution inside the app.
            intent.setPackage(activity.getPackageName());
            try {
                // A successful start returns here; only ActivityNotFoundException falls through to
                // the error callback with the default message.
                activity.startActivityForResult(intent, 100);
                return;
            } catch (ActivityNotFoundException e) {
            }
        } else {
            errMsg = "internal error, context null.";
        }
        jsCallbackError(-1, errMsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes are ignored apart from the base-class call.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    jsCallbackError(-103, "reject back");
                    return;
                }
                String result = "";
                if (data != null && data.getExtras() != null) {
                    result = data.getStringExtra("result_url");
                    Logger.log(TAG, "scan result:" + result);
                }
                // A missing extra yields null, which TextUtils.isEmpty also treats as empty, so js
                // gets -104.
                if (TextUtils.isEmpty(result)) {
                    jsCallbackError(-104, "empty result");
                    return;
                }
                // needResult == 1: hand the result back to js, otherwise open it as a page
                if (this.needResult == 1) {
                    JSONObject resp = new JSONObject();
                    try {
                        resp.put("scanResult", result);
                    } catch (JSONException e) {
                        Logger.logMessage(TAG, "json parse error:" + e.getMessage());
                    }
                    jsCallback(resp);
                } else {
                    com.dianping.titans.js.KnbJsHost host = jsHost();
                    if (host != null) {
                        Activity activity = host.h();
                        if (DialogUtils.isContextAlive(activity)) {
                            CommonKnbWebViewActivity.start(activity, result);
                        }
                    }
                }
            } else {
                // The result code itself becomes the error code, e.g. 0 when the scan was
                // cancelled (RESULT_CANCELED).
                jsCallbackError(resultCode, "scan failed");
                // The toast uses the application context but is shown only while the host still
                // has an activity.
                if (jsHost() != null && jsHost().h() != null) {
                    ToastUtils.show(MainApplication.getInstance(), "扫码失败", true);
                }
            }
        }
    }
}
