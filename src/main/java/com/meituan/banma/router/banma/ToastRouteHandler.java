/*
 * Handles a route whose data is a Map by showing its content entry as a toast. If that key is
 * missing, or any exception occurs, it reports error code 400 through the JumpCallback instead.
 */
package com.meituan.banma.router.banma;

import android.content.Context;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.ToastUtil2;
import com.meituan.banma.router.base.JumpCallback;
import com.meituan.banma.router.base.protocol.ProtocolDataBean;
import com.meituan.banma.router.base.ui.RouteHandler;

import java.util.Map;

public class ToastRouteHandler<T extends Map> implements RouteHandler<T> {
    @Override
    public Class<?> getTargetType() {
        return Map.class;
    }

    @Override
    public void handle(Context context, ProtocolDataBean<T> protocolDataBean, JumpCallback jumpCallback) {
        try {
            // A null data map or a null content value throws here. The exception is caught below,
            // which reports the protocol target as the error message.
            if (protocolDataBean.getData().containsKey("content")) {
                ToastUtil2.showToast(context, protocolDataBean.getData().get("content").toString(), true);
                return;
            }
            jumpCallback.onError("弹出提示异常，空内容", 400);
        } catch (Exception e) {
            Logger.error("BanmaHandleToastRoute", "跳转协议处理失败：" + e.getMessage() + "\n协议内容：" + protocolDataBean.getTarget());
            jumpCallback.onError(protocolDataBean.getTarget(), 400);
        }
    }
}
