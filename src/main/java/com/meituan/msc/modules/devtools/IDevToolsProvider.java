package com.meituan.msc.modules.devtools;

import android.content.Context;
import android.content.Intent;

import com.meituan.msc.modules.engine.MSCEngine;

/**
 * Loaded under the key "msc_devtools_provider". It binds to an engine and builds sessions from
 * context, engine and intent.
 */
public interface IDevToolsProvider {
    void bindEngine(MSCEngine engine);

    DevToolsSession createSession(Context context, MSCEngine engine, Intent intent);
}
