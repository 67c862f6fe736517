/*
 * Serves a synchronous location API by reading the last known location for the caller's scene
 * token and delivering it through the ApiContext, not through the return value. If no location is
 * cached, error 10004 is sent. Otherwise the response is built from a copy of the location, and
 * its coordinates are converted to the requested type.
 */
package com.meituan.msi.location.api;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;

public class GetCacheLocation implements IMsiApi {
    @MsiApiMethod(name = "getCacheLocationSync", request = GetCacheLocationParam.class, response = GetCacheLocationResponse.class, version = "1.1.0")
    public GetCacheLocationResponse getCacheLocation(GetCacheLocationParam param, ApiContext apiContext) {
        // An empty token is used when the request or its _mt block is absent.
        String sceneToken = "";
        if (param != null && param._mt != null) {
            sceneToken = param._mt.sceneToken;
        }
        MtLocation mtLocation = com.meituan.android.privacy.locate.LastLocationManager.getInstance().getLastKnownLocation(sceneToken);
        if (mtLocation == null) {
            // 当前没有缓存位置结果，返回错误
            apiContext.sendError("locationCache SDK result is null", ApiResultSender.buildError(10004));
        } else {
            // The response and conversion work on a new MtLocation built from the manager's
            // result, not on that result object itself.
            MtLocation copyLocation = new MtLocation(mtLocation);
            GetCacheLocationResponse msiLocation = new GetCacheLocationResponse(copyLocation);
            // Without a request, no conversion runs, so latitude and longitude stay 0.
            if (param != null) {
                // 转换成对应格式的经纬度
                msiLocation.convertLonLat(param.type, copyLocation);
            }
            apiContext.sendSuccess(msiLocation);
        }
        // The outcome has already been sent through apiContext, so the return value carries
        // nothing.
        return null;
    }
}
