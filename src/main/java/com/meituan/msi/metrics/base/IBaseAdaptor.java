/*
 * Abstract base that registers two metrics-scope MSI methods, ffpAddCustomTags and fspRecord, and
 * hands each to a hook that a subclass implements. Each entry point passes a callback: onSuccess
 * forwards to apiResponder.sendSuccess and onFail to sendError. A subclass therefore reports its
 * outcome through the callback, and it also receives the responder itself.
 */
package com.meituan.msi.metrics.base;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.bean.ApiResponder;

/**
 * 子类需实现以下方法
 */
public abstract class IBaseAdaptor implements IMsiCustomApi {

    @MsiApiMethod(name = "ffpAddCustomTags", request = FfpAddCustomTagsParam.class, scope = "metrics")
    public void msiFfpAddCustomTags(FfpAddCustomTagsParam param, final ApiResponder apiResponder) {
        // The responder is final so the anonymous callback can capture it; each callback method
        // sends exactly one response.
        handleFfpAddCustomTags(apiResponder, param, new ApiCallback<EmptyResponse>() {

            @Override
            public void onSuccess(EmptyResponse data) {
                apiResponder.sendSuccess(data);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                apiResponder.sendError(errorCode, errorMsg);
            }
        });
    }

    @MsiApiMethod(name = "fspRecord", request = FspRecordParam.class, scope = "metrics")
    public void msiFspRecord(FspRecordParam param, final ApiResponder apiResponder) {
        handleFspRecord(apiResponder, param, new ApiCallback<EmptyResponse>() {

            @Override
            public void onSuccess(EmptyResponse data) {
                apiResponder.sendSuccess(data);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                apiResponder.sendError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Implementations report the result by calling onSuccess or onFail on the callback; the base
     * class sends nothing on its own.
     */
    public abstract void handleFfpAddCustomTags(ApiResponder apiResponder, FfpAddCustomTagsParam params, ApiCallback<EmptyResponse> callback);

    public abstract void handleFspRecord(ApiResponder apiResponder, FspRecordParam params, ApiCallback<EmptyResponse> callback);

}
