/*
 * Builds the getNetworkStatus response from the application context. NetworkUtils supplies the
 * connection type, name and VPN state, and the shared NetworkMetrics instance supplies a quality
 * level plus TCP, HTTP and throughput round-trip times. The call is declared with the Locate.once
 * permission, and an optional sceneToken from the request's _mt block is passed to the type
 * lookup.
 */
package com.meituan.msi.api.network;

import android.content.Context;
import android.util.Pair;

import com.dianping.nvnetwork.monitor.quality.NetworkMetrics;
import com.meituan.msi.MsiContext;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiApiPermission;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.util.NetworkUtils;

public class GetNetworkStatusAPI implements IMsiApi {

    @MsiApiMethod(name = "getNetworkStatus", request = GetNetworkStatusParam.class, response =
     GetNetworkStatusResponse.class)
    @MsiApiPermission(apiPermissions = "Locate.once")
    public void getNetworkStatus(final GetNetworkStatusParam param, final ApiContext apiContext) {
        // Falls back to an empty token when the request or its _mt block is absent.
        String sceneToken = "";
        if (param != null && param._mt != null) {
            sceneToken = param._mt.sceneToken;
        }
        fillNetworkStatus(MsiContext.getContext(), sceneToken, apiContext);
    }

    /**
     * 构造API返回
     *
     * @param context
     * @param apiContext
     */
    private void fillNetworkStatus(final Context context, String sceneToken, ApiContext apiContext) {
        Pair<Integer, String> pair = NetworkUtils.getNetworkTypeAndName(context, sceneToken, true);
        int networkType = pair.first;
        //转成API接口的参数
        GetNetworkStatusResponse response = new GetNetworkStatusResponse();
        // Types -1 and -2 both count as disconnected, and any other value counts as connected. The
        // type is named through NetworkUtils rather than ConnectivityManager constants.
        response.isConnected = networkType != -1 && networkType != -2;
        //这个networkType有自定义的值，不等于connectivityManager中的
        response.networkType = NetworkUtils.getNetworkTypeName(networkType);
        response.networkName = pair.second;
        // Only a status of exactly 1 is reported as a VPN connection.
        response.isVPNConnected = NetworkUtils.getVpnStatus(context) == 1;

        NetworkMetrics networkMetrics = NetworkMetrics.getInstance();
        response.networkQuality = networkMetrics.getQualityInfo().getQualityLevel();
        response.tcpRTT = networkMetrics.getTcpRtt();
        response.httpRTT = networkMetrics.getHttpRtt();
        response.throughRTT = networkMetrics.getThroughRtt();

        apiContext.success(response);
    }

}
