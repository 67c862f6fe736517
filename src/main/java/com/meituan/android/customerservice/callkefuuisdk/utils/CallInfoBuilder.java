/*
 * Gathers identifiers and status of the current call into a map keyed uid, sid, net, channelId and
 * loginstatus. The values come from the call SDK singleton and from the network state of the given
 * context.
 */
package com.meituan.android.customerservice.callkefuuisdk.utils;

import android.content.Context;

import com.meituan.android.customerservice.callbase.base.CallUserInfo;
import com.meituan.android.customerservice.cscallsdk.CallSdkManager;
import com.meituan.android.pike.bean.PikeUtil;

import java.util.HashMap;
import java.util.Map;

public class CallInfoBuilder {

    /**
     * 封装通话相关的参数
     * - uid用户ID
     * - sid通话ID
     * - net网络状态
     * - channelId 渠道ID
     * - loginstatus 登录状态
     */
    public static Map<String, Object> buildCallParams(Context context) {
        // A null context yields an empty map instead of partial values.
        if (context == null) {
            return new HashMap<>();
        }
        Map<String, Object> params = new HashMap<>();
        CallUserInfo voipInfo = CallSdkManager.getInstance().getUserInfo();

        // Without user info, uid falls back to the string "-1" and channelId to a short 0.
        params.put("uid", voipInfo != null ? voipInfo.getUid() : "-1");
        params.put("sid", CallSdkManager.getInstance().getCallSession().getSessionId());
        params.put("net", PikeUtil.getNetworkState(context));
        params.put("channelId", voipInfo != null ? voipInfo.getChannelId() : (short) 0);
        params.put("loginstatus", CallSdkManager.getInstance().getLoginStatus());
        return params;
    }


}
