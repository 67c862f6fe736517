/*
 * Interceptor that permits every API and source and returns each intent unchanged, so no intent is
 * filtered or rewritten.
 */
package com.meituan.msi.defaults;

import android.content.Intent;

import com.meituan.msi.provider.IntentInterceptor;
import com.meituan.msi.bean.MsiException;

/**
 * 透传拦截
 */
public class PassThroughIntentHandler implements IntentInterceptor {
    @Override
    public Intent processIntent(String api, Intent intent, String source) throws MsiException {
        return intent;
    }

    @Override
    public boolean isAllowed(String api, String source) {
        return true;
    }

}
