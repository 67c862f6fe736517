/*
 * Turns a router error code into feedback for the user: codes 103, 104 and 404 share the
 * upgrade-to-latest-version toast, 301 shows no toast, and any other code shows the generic
 * busy-retry toast. Every call logs the code and the protocol content, whether or not a toast is
 * shown.
 */
package com.meituan.banma.router.base.error;

import android.content.Context;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.ToastUtil2;

public class DefaultRouteErrorHandler implements RouteErrorHandler {
    private static final String TAG = "BaseExceptionHandler";

    @Override
    public void onRouteError(Context context, int errorCode, String protocolKeyword, String protocolContent) {
        boolean showToast = true;
        /*
        对errorCode做一次翻译，向用户解释其语义。错误码的含义可参照ProtocolParser
         */
        String errorMsg = "系统繁忙，请稍后重试";
        switch (errorCode) {
            // 103 and 104 have no break, so they fall through to 404 and share its message.
            case 103:
                /*
                 * target、path为空
                 */
            case 104:
                /*
                 * pageType异常
                 */
            case 404:
                /*
                协议不存在
                 */
                errorMsg = "出错了，请升级到最新版本";
                break;
            case 301:
                // 不提示用户
                showToast = false;
                break;
            default:
                errorMsg = "系统繁忙，请稍后重试";
                break;
        }
        if (showToast) {
            ToastUtil2.showToast(context, errorMsg, false);
        }
        Logger.error(TAG, "跳转route协议执行失败：" + errorCode + "\n协议内容：" + protocolContent);
    }
}
