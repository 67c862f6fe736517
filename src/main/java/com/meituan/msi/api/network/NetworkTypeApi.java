package com.meituan.msi.api.network;

import com.meituan.msi.MsiContext;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.util.NetworkUtils;

/**
 * getNetworkType: the type of the active network, named as getNetworkStatus names it ("wifi",
 * "2g" to "5g", "none", "unknown"), without the network's name.
 */
public class NetworkTypeApi implements IMsiApi {

    @MsiSupport
    public static class NetworkTypeResponse {
        public String networkType;
    }

    @MsiApiMethod(name = "getNetworkType", response = NetworkTypeResponse.class)
    public void getNetworkType(ApiContext apiContext) {
        NetworkTypeResponse response = new NetworkTypeResponse();
        response.networkType = NetworkUtils.getNetworkTypeName(
                NetworkUtils.getNetworkTypeAndName(MsiContext.getContext(), "", false).first);
        apiContext.success(response);
    }
}
