package com.meituan.msc.modules.devtools;

import android.content.Context;
import android.content.Intent;

import com.meituan.msc.modules.engine.MSCEngine;

/**
 * Loaded under the key "msc_devtools_provider". It attaches a devtools session to an engine from
 * context, engine and intent, and detaches it again.
 */
public interface IDevToolsProvider {
    DevToolsSession attachDevTools(Context context, MSCEngine engine, Intent extras);

    void detachDevTools(MSCEngine engine);
}
