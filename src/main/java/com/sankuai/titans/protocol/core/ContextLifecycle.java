/*
 * Contract for objects that receive an Android Context through attach().
 */
package com.sankuai.titans.protocol.core;

import android.content.Context;

public interface ContextLifecycle {
    void attach(Context context);
}
