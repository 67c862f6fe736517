package com.sankuai.meituan.retrofit2.dualcall;

import com.dianping.nvnetwork.NVNetworkService;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.call.CallFactories;
import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NVNetworkCallFactory;
import com.sankuai.meituan.retrofit2.callfactory.okhttp.OkHttpCallFactory;
import com.squareup.a.u;

public class DualCallFactory implements CallFactories.CallFactory {
    private boolean useCronet = false;
    private OkHttpCallFactory okHttpFactory;
    private NVNetworkCallFactory cronetFactory;

    protected DualCallFactory() {
    }

    /**
     * Both backends are built up front, so switching with setUseCronet needs no new clients.
     */
    private DualCallFactory(u okClient, NVNetworkService cronetService) {
        okHttpFactory = OkHttpCallFactory.create(okClient);
        cronetFactory = NVNetworkCallFactory.create(cronetService);
    }

    public static DualCallFactory create(u okClient, NVNetworkService cronetService) {
        return new DualCallFactory(okClient, cronetService);
    }

    public void setUseCronet(boolean isUseCronet) {
        useCronet = isUseCronet;
    }

    @Override
    public CallFactories get(Request request) {
        // Checked on every call, so setUseCronet affects only requests created after it is called.
        if (useCronet) {
            return cronetFactory.get(request);
        }
        return okHttpFactory.get(request);
    }
}
