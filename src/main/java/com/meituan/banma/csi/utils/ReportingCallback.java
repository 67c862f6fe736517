/*
 * Wraps a CsiCallback so that each CSI call is reported. Construction creates a CsiReporter and
 * reports the start immediately. Each result is then passed to the wrapped callback first and
 * reported as a success or failure afterwards.
 */
package com.meituan.banma.csi.utils;

import android.support.annotation.Nullable;

import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.base.CsiRequest;

/**
 * CSI 上报辅助CsiCallback
 */
public class ReportingCallback implements CsiCallback {

    private final CsiCallback delegate;

    private CsiReporter reporter;

    public ReportingCallback(CsiRequest request, CsiCallback delegate) {
        this.delegate = delegate;
        reporter = new CsiReporter(request);
        reporter.reportStart();
    }

    /**
     * 创建原生的上报辅助CsiCallback
     *
     * @param name     方法名
     * @param delegate 委托的回调
     * @return ReportingCallback
     */
    public static CsiCallback createNativeCallback(String name, CsiCallback delegate) {
        // Builds a request from the name alone and marks its source as native, which the reporter
        // sends as the from value.
        CsiRequest request = new CsiRequest(name, "");
        request.from = "native";
        return new ReportingCallback(request, delegate);
    }

    @Override
    public void onSuccess(@Nullable Object data) {
        if (delegate != null) {
            delegate.onSuccess(data);
        }
        // Reporting runs after the delegate, so the delegate sees the result first; if the
        // delegate throws, nothing is reported.
        reporter.reportSuccess(data);
    }

    @Override
    public void onError(CsiException e) {
        if (delegate != null) {
            delegate.onError(e);
        }
        reporter.reportFail(e);
    }
}
