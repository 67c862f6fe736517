/*
 * Implements code scanning by opening the host app's own scan page for a result. startScan builds
 * a VIEW intent limited to the host package, with album scanning switched by onlyFromCamera, and
 * checks that an activity resolves it. startScanActivity then adds the scan types and launches
 * with request code 109. onScanResult turns the returned code and Intent into a
 * ScanCodeApiResponse, or into a failure.
 */
package com.meituan.msi.api.scancode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.meituan.msi.callback.ApiCallback;
import com.meituan.msi.MsiContext;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ApiCallbackAdapter;
import com.meituan.msi.api.ScanResultListener;
import com.meituan.msi.api.ResultCallback;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class IScanCode implements ScanResultListener, IMsiScanCode {
    private final Context context;

    public IScanCode() {
        this.context = MsiContext.getContext();
    }

    @Override
    @MsiApiDefaultImpl
    public void mtScan(ScanCodeApiParam params, ApiCallback callback) {
        // The callback must be an ApiContext, or this cast throws ClassCastException. The same
        // object serves both as the failure channel and as the launcher.
        ApiContext apiContext = (ApiContext) callback;
        startScan(apiContext, params, new ApiCallbackAdapter(callback));
    }

    public void startScan(final ApiContext apiContext, final ScanCodeApiParam params, final ResultCallback<ScanCodeApiResponse> callback) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(context.getPackageName());
        // albumScanEnable is 0 when onlyFromCamera is true and 1 otherwise. Locale.ENGLISH keeps
        // the number in ASCII digits.
        intent.setData(Uri.parse(String.format(Locale.ENGLISH, "imeituan://www.meituan.com/scanQRCodeForResult?openAR=0&albumScanEnable=%d&needResult=1", params.onlyFromCamera?0:1)));


        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            apiContext.onFail(500, "packageManager is null", ApiResultSender.createErrorInfo(20004));
            return;
        }
        // MATCH_DEFAULT_ONLY requires the target to accept the default category, which a plain
        // startActivity needs. Without this check, a missing scan page would only surface as a
        // launch failure.
        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) {
            apiContext.onFail(500, "no mtScanCode", ApiResultSender.createErrorInfo(20005));
            return;
        }
        startScanActivity(params.scanType, intent, apiContext);
    }


    @Override
    public void onScanResult(final int resultCode, final Intent data, final ApiContext apiContext) {

        // Any non-OK code, including the back-button cancel, is reported as a cancel with code
        // 101.
        if (resultCode != Activity.RESULT_OK) {
            apiContext.onFail(101, "scan code is cancel", ApiResultSender.createErrorInfo(10001));
            return;
        }
        if (data == null) {
            apiContext.onFail("scan code fail", ApiResultSender.createErrorInfo(20003));
            return;
        }

        ScanCodeApiResponse scanCodeApiResponse = new ScanCodeApiResponse();
        // Both extras may be absent, and then the response fields are null. The charset is always
        // reported as "unicode".
        scanCodeApiResponse.result = data.getStringExtra("result_url");
        scanCodeApiResponse.scanType = data.getStringExtra("barcode_format");
        scanCodeApiResponse.charSet = "unicode";
        apiContext.onSuccess(scanCodeApiResponse);
    }

    /**
     * 启动扫码页面
     */
    private void startScanActivity(String[] scanType, Intent scanIntent, ApiContext apiContext) {
        // Copying into a new list gives a mutable ArrayList that can take defaults and be cast for
        // putExtra.
        List<String> customScanType = new ArrayList<String>();
        if (scanType != null) {
            Collections.addAll(customScanType, scanType);
        }
        // A null or zero-length scanType both fall back to barCode plus qrCode.
        if (customScanType.isEmpty()) {
            customScanType.add("barCode");
            customScanType.add("qrCode");
        }
        scanIntent.putExtra("scanTypeEnable", true);
        scanIntent.putExtra("scanType", (ArrayList<String>) customScanType);
        scanIntent.setPackage(context.getPackageName());
        // Request code 109 identifies this launch when the result comes back through onScanResult.
        apiContext.startActivityForResult(scanIntent, 109);
    }
}
