package com.meituan.msi.provider;

import android.content.Intent;

import com.meituan.msi.bean.MsiException;

/**
 * Looks at the intents an API is about to start: may change them, or refuse the API for a source.
 */
public interface IntentInterceptor {

    Intent processIntent(String api, Intent intent, String source) throws MsiException;

    boolean isAllowed(String api, String source);
}
