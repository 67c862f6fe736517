/*
 * Deprecated alias that only forwards its Context to the wtscore sign package's
 * MtRetrofitInterceptor, adding no behaviour.
 */
package com.meituan.android.common.candy;

import android.content.Context;

@Deprecated
public class MtRetrofitInterceptor extends com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.MtRetrofitInterceptor {
    public MtRetrofitInterceptor(Context context) {
        super(context);
    }
}
