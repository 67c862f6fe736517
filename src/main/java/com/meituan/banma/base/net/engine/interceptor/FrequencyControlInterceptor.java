/*
 * Checks each request path against the frequency model before sending. A result of 1 adds a
 * freqEndTime parameter and records the request. A result of 2 aborts with a localized error. Any
 * other result passes the request through untouched.
 */
package com.meituan.banma.base.net.engine.interceptor;

import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.base.net.NetResources;
import com.meituan.banma.base.net.engine.exception.NetRequestException;
import com.meituan.banma.base.net.frequencyControl.FrequencyControlModel;
import com.meituan.banma.base.net.util.UrlUtils;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FrequencyControlInterceptor implements Interceptor2 {

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request request = chain.request();
        String path = UrlUtils.getPath(request.url());
        switch (FrequencyControlModel.checkFrequency(path)) {
            case 1:
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("freqEndTime", String.valueOf(FrequencyControlModel.getInstance().getEndTime()));
                // applyParams never reads the provider, so the null provider has no effect. GET
                // requests get the value in the query, others in a form or multipart body.
                request = new ParamInterceptor(null).applyParams(request, paramsMap);
                FrequencyControlModel.getInstance().recordRequest(path);
                break;
            case 2:
                //总接口频繁访问错误文本
                String publicFrequencyErrorText = BanmaNetManager.getAppContext().getString(NetResources.NetStringKeys.BASENET_FREQUENCY_ERROR);
                // Thrown before chain.proceed, so nothing is sent for this request.
                throw new NetRequestException(publicFrequencyErrorText);
            default:
                break;
        }

        return chain.proceed(request);
    }
}
