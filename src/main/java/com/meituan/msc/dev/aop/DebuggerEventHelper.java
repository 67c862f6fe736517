/*
 * Routes debugger events to the foreground MSC container. Both methods do nothing unless the
 * preload lifecycle has reached at least CREATED and the foreground activity is an MSCActivity
 * whose container and engine are non-null. Pushes go to DevToolsUtils.recordPagePush. Stopping
 * releases the engine's DevToolsAgent when it has one and otherwise records a page pop.
 */
package com.meituan.msc.dev.aop;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;

import com.meituan.msc.dev.devtools.debugger.support.DevToolsUtils;
import com.meituan.msc.modules.container.ContainerActivity;
import com.meituan.msc.modules.container.ContainerStates;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.devtools.DevToolsAgent;
import com.meituan.msc.modules.engine.MSCEngine;

public class DebuggerEventHelper {

    public static void forwardDebugEvent(String key, String eventName, String data, boolean startProcess) {
        // Before preload has reached CREATED, events are dropped rather than queued.
        if (!ContainerStates.PreloadState.getLifecycle().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }

        Activity activity = ContainerStates.ForegroundState.getCurrentActivity();
        if (!(activity instanceof MSCActivity)) {
            return;
        }
        ContainerActivity container = ((MSCActivity)activity).getContainer();
        if (container == null) {
            return;
        }
        MSCEngine engine = container.getEngine();
        if (engine == null) {
            return;
        }
        // The engine is only checked for presence; recordPagePush receives just the caller's
        // arguments.
        DevToolsUtils.recordPagePush(key, eventName, data, startProcess);
    }

    public static void stopDebugger() {
        if (!ContainerStates.PreloadState.getLifecycle().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }

        Activity activity = ContainerStates.ForegroundState.getCurrentActivity();
        if (!(activity instanceof MSCActivity)) {
            return;
        }
        ContainerActivity container = ((MSCActivity)activity).getContainer();
        if (container == null) {
            return;
        }
        MSCEngine engine = container.getEngine();
        if (engine == null) {
            return;
        }
        // findModule can return null when the engine has no agent, and in that case the fallback
        // records a page pop.
        DevToolsAgent agent = engine.findModule(DevToolsAgent.class);
        if (agent != null) {
            agent.release();
        } else {
            DevToolsUtils.recordPagePop();
        }
    }
}
