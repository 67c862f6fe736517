/*
 * Exposes the preloadMSCBiz API. It passes the request's appId, targetPath and preloadWebView to
 * the PreloadManager singleton, then turns the callback outcome into a reply on the ApiContext.
 * Success returns the PreloadResultData, failure maps the exception through toMsiError, and
 * cancellation reports an error with a fixed code.
 */
package com.meituan.msc.modules.api.msi.preload;

import com.meituan.msc.common.callback.ResultCallback;
import com.meituan.msc.modules.api.ApiException;
import com.meituan.msc.modules.api.msi.MscErrorCodes;
import com.meituan.msc.modules.preload.PreloadManager;
import com.meituan.msc.modules.preload.PreloadResultData;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;

public class PreloadApi implements IMsiApi {
    @MsiApiMethod(name = "preloadMSCBiz", request = PreloadParam.class)
    public void preloadMSCBiz(final PreloadParam param, final ApiContext context) {
        // The result reaches the context only through this callback; preloadMSCBiz itself sends
        // nothing.
        PreloadManager.getInstance()
                .preload(param.appId, param.targetPath, param.preloadWebView, new ResultCallback<PreloadResultData>() {
                    @Override
                    public void onSuccess(PreloadResultData preloadResultData) {
                        context.onSuccess(preloadResultData);
                    }

                    @Override
                    public void onFail(String msg, Exception e) {
                        // The failure message goes out unchanged, while the code comes from the
                        // exception or from the fallback in toMsiError.
                        context.onError(msg, toMsiError(e));
                    }

                    @Override
                    public void onCancel() {
                        // Cancellation builds its error with fromCode, whereas the fallback in
                        // toMsiError uses fromInternalCode.
                        context.onError("msc runtime exist, preload cancel!",
                                ApiResultSender.fromCode(800000500));
                    }
                });
    }

    // Falls back to a generic error when the exception carries no MSI error.
    private ApiResultSender toMsiError(Exception e) {
        ApiResultSender apiResultSender = null;
        // Only an ApiException can yield a mapped error; any other type goes straight to the
        // fallback.
        if (e instanceof ApiException) {
            apiResultSender = MscErrorCodes.toMsiError((ApiException) e);
        }
        // This covers a null exception, an exception that is not ApiException, and an
        // ApiException that MscErrorCodes maps to null.
        if (apiResultSender == null) {
            apiResultSender = ApiResultSender.fromInternalCode(800000200);
        }
        return apiResultSender;
    }
}
