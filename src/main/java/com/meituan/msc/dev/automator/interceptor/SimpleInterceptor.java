/*
 * Base for interceptors that only match a method name and send their own replies, without
 * BaseInterceptor's response helpers or preferences.
 */
package com.meituan.msc.dev.automator.interceptor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public abstract class SimpleInterceptor implements Interceptor {
    abstract String getMethodName();

    @Override
    public boolean matchesName(@NonNull String name) {
        return TextUtils.equals(name, getMethodName());
    }
}
