/*
 * Before forwarding a request, checks connectivity for a sampled share of requests. When the
 * device is offline, it fails fast with a NetSceneException carrying the localized no-connection
 * message. Requests that are not sampled go through without any check.
 */
package com.meituan.banma.base.net.engine.interceptor;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.NetworkUtil;
import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.base.net.NetResources;
import com.meituan.banma.base.net.engine.exception.NetSceneException;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;
import java.util.Random;

/**
 * 网络检测拦截器
 */
public class NetworkCheckInterceptor implements Interceptor2 {

    private static String TAG = "NetworkCheckInterceptor";

    private static Random random = new Random();

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request request = chain.request();
        if (shouldCheckNetwork() && !NetworkUtil.isNetworkConnected(BanmaNetManager.getAppContext())) {
            String errorMsg = BanmaNetManager.getAppContext().getString(NetResources.NetStringKeys.BASENET_NO_INTERNET_CONNECTION);
            throw new NetSceneException(errorMsg);
        }

        return chain.proceed(request);
    }

    /**
     * 抽样一定比例的请求进行网络检测
     *
     * @return true: 需要进行网络检测，false：不进行网络检测
     */
    private boolean shouldCheckNetwork() {
        // sampleRate works as a percentage: 100 or more checks every request and 0 or below checks
        // none. For example, 30 checks only when nextInt(100) yields 0 to 29, about 30 of every
        // 100 requests.
        int sampleRate = BanmaNetManager.getConfig().getSampleRate();
        boolean shouldCheck = sampleRate >= 100;
        try {
            if (!shouldCheck && sampleRate > 0) {
                shouldCheck = sampleRate > random.nextInt(100);
            }
        } catch (Exception e) {
            // Any failure while sampling falls back to checking the network.
            shouldCheck = true;
            Logger.error(TAG, e.getMessage());
        }
        return shouldCheck;
    }
}
