/*
 * Single-method interface through which an Android Context is handed to an implementation.
 */
package com.meituan.msc.extern;

import android.content.Context;

/**
 * 向引擎注入上下文
 */
public interface AppContextInitializer {
    void attachContext(Context context);
}
