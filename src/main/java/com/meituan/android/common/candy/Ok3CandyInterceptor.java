/*
 * Deprecated alias that only forwards its Context to the wtscore sign package's
 * Ok3CandyInterceptor, adding no behaviour.
 */
package com.meituan.android.common.candy;

import android.content.Context;

@Deprecated
public class Ok3CandyInterceptor extends com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.Ok3CandyInterceptor {
    public Ok3CandyInterceptor(Context context) {
        super(context);
    }
}
