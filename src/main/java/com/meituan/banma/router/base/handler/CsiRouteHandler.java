/*
 * Sends a parsed protocol whose data is a CsiRequest on to the Csi layer. The jump callback is
 * told of success as soon as the request is handed over, before Csi answers, so the Csi outcome
 * only reaches the log. A missing bean or missing data reports code 400 to the callback instead.
 */
package com.meituan.banma.router.base.handler;

import android.content.Context;
import android.support.annotation.Nullable;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.BusinessException;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.csi.Csi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.base.CsiRequest;
import com.meituan.banma.router.base.JumpCallback;
import com.meituan.banma.router.base.protocol.ProtocolDataBean;
import com.meituan.banma.router.base.ui.RouteHandler;

public class CsiRouteHandler implements RouteHandler<CsiRequest> {
    private static final String TAG = "DynCsiHandler";

    @Override
    public Class<?> getTargetType() {
        return CsiRequest.class;
    }

    @Override
    public void handle(Context context, ProtocolDataBean<CsiRequest> protocolData, final JumpCallback callback) {
        if (protocolData != null && protocolData.getData() != null) {
            final CsiRequest request = protocolData.getData();
            // Success is signalled before sendRequest runs, so a later Csi failure never reaches
            // the caller.
            callback.onSuccess(request.toString());
            Csi.sendRequest(request, new CsiCallback() {
                @Override
                public void onSuccess(@Nullable Object data) {
                    // A null result and a failed serialisation both log an empty data string.
                    String json = "";
                    if (data != null) {
                        try {
                            json = JsonUtil.toJson(data);
                        } catch (BusinessException e) {
                            json = "";
                        }
                    }
                    Logger.info(TAG, request.name + " onSuccess! data=" + json);
                }

                @Override
                public void onError(CsiException error) {
                    Logger.info(TAG, request.name + " onFail! error=" + error);
                }
            });
        } else {
            callback.onError("缺少关键参数", 400);
        }
    }
}
