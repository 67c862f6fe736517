/*
 * Deprecated alias that only forwards its Context to the wtscore sign package's
 * OkCandyInterceptor, adding nothing.
 */
package com.meituan.android.common.candy;

import android.content.Context;

@Deprecated
public class OkCandyInterceptor extends com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.OkCandyInterceptor {
    public OkCandyInterceptor(Context context) {
        super(context);
    }
}
