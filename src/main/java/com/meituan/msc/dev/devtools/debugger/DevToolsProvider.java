/*
 * Implements IDevToolsProvider by handing attach and detach for an engine to DevToolsManager's
 * static methods. attach returns whatever DevToolsSession DevToolsManager returns.
 */
package com.meituan.msc.dev.devtools.debugger;

import android.content.Context;
import android.content.Intent;

import com.meituan.msc.modules.devtools.DevToolsSession;
import com.meituan.msc.modules.devtools.IDevToolsProvider;
import com.meituan.msc.modules.engine.MSCEngine;

public class DevToolsProvider implements IDevToolsProvider {
    @Override
    public DevToolsSession attachDevTools(Context context, MSCEngine engine, Intent extras) {
        return DevToolsManager.attach(context, engine, extras);
    }

    @Override
    public void detachDevTools(MSCEngine engine) {
        DevToolsManager.detach(engine);
    }
}
