package com.meituan.banma.router.base.error;

import android.content.Context;

public interface RouteErrorHandler {
    /**
     * 当route处理发生异常时的回调，
     * @param errorCode 内部异常码
     * @param schemeContent 协议内容
     */
    void onRouteError(Context context,int errorCode, String exceptId, String schemeContent);
}
