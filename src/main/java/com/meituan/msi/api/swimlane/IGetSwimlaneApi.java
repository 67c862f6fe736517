/*
 * Declares the extendable swimlane API that callers implement to supply swimlane information. It
 * offers an asynchronous method that reports through ApiCallback and a synchronous one that
 * returns GetSwimlaneResponse, and both share one request type.
 */
package com.meituan.msi.api.swimlane;

import com.meituan.msi.callback.ApiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;

public interface IGetSwimlaneApi extends IMsiApi {

    /**
     * 供业务方实现泳道相关逻辑
     * 获取泳道信息
     */
    @MsiApiMethod(name = "getSwimlane", request = GetSwimlaneRequest.class,
            response = GetSwimlaneResponse.class, isExtendable = true)
    void getSwimlane(GetSwimlaneRequest request, ApiCallback callback);

    /**
     * The synchronous variant returns its response directly, yet it still receives a callback.
     */
    @MsiApiMethod(name = "getSwimlaneSync", request = GetSwimlaneRequest.class,
            response = GetSwimlaneResponse.class, isExtendable = true)
    GetSwimlaneResponse getSwimlaneSync(GetSwimlaneRequest request, ApiCallback callback);
}
