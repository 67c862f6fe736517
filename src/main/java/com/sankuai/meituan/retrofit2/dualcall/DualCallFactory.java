/*
 * Sends each request to one of two wrapped factories, an OkHttp one or an NVNetwork one, chosen by
 * a flag that setUseCronet changes. The flag starts false, so OkHttp is used until it is switched.
 */
package com.sankuai.meituan.retrofit2.dualcall;

import com.dianping.nvnetwork.NVNetworkService;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NVNetworkCallFactory;
import com.sankuai.meituan.retrofit2.callfactory.okhttp.OkHttpCallFactory;
import com.squareup.okhttp.OkHttpClient;

public class DualCallFactory implements RawCall.Factory {
    private boolean useCronet = false;
    private OkHttpCallFactory okHttpFactory;
    private NVNetworkCallFactory cronetFactory;

    protected DualCallFactory() {
    }

    private DualCallFactory(OkHttpClient okClient, NVNetworkService cronetService) {
        okHttpFactory = OkHttpCallFactory.create(okClient);
        cronetFactory = NVNetworkCallFactory.create(cronetService);
    }

    public static DualCallFactory create(OkHttpClient okClient, NVNetworkService cronetService) {
        return new DualCallFactory(okClient, cronetService);
    }

    public void setUseCronet(boolean isUseCronet) {
        useCronet = isUseCronet;
    }

    @Override
    public RawCall get(Request request) {
        // The flag is read on every call, so switching it affects only calls created afterwards;
        // RawCall objects already handed out keep their transport.
        if (useCronet) {
            return cronetFactory.get(request);
        }
        return okHttpFactory.get(request);
    }
}
