/*
 * Deprecated alias that only forwards its Context to the wtscore sign package's
 * CommonCandyInterceptor, adding no behaviour.
 */
package com.meituan.android.common.candy;

import android.content.Context;

@Deprecated
public class CommonCandyInterceptor extends com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.CommonCandyInterceptor {
    public CommonCandyInterceptor(Context context) {
        super(context);
    }
}
