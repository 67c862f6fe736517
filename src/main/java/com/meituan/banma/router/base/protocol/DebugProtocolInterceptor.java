/*
 * Rejects a route with code 107 if any value in its data map is the literal string "null";
 * otherwise it continues. Only values are checked, so a key named "null" passes.
 */
package com.meituan.banma.router.base.protocol;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.ToastUtil;

import java.util.Map;

/**
 * 专门检查null 字符串的拦截器
 */
@SuppressWarnings("all")
public class DebugProtocolInterceptor implements ProtocolInterceptor {

    private static final String TAG = "DebugProtocolInterceptor";

    @Override
    public void intercept(int pageType, ProtocolDataBean<Map<String, String>> bean, InterceptorCallback callback) {
        Logger.info(TAG, "checking route protocol " + bean.toString()
                + " pagetype " + pageType);
        try {
            // A null data map throws here, and the catch turns that into rejection 110.
            Map<String, String> map = bean.getData();
            // 路由参数不允许出现null字符串
            if (map.containsValue("null")) {
                Logger.error(TAG, "跳转协议参数中有null字符串！");
                callback.onReject(107);// reject
                // The toast is shown only after onReject returns, so anything the callback runs
                // synchronously happens first.
                ToastUtil.showToast("路由异常，非法参数，null字符串！！！");
                return;
            }

            callback.onContinue();

        } catch (Exception e) {
            Logger.error(TAG, "跳转route协议校验异常：" + e.getMessage() + "\n协议：" + bean.toString()
                    + " pagetype " + pageType);
            callback.onReject(110);
        }
    }
}
