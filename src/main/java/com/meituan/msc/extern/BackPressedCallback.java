/*
 * Process-wide singleton lifecycle callback that routes a user back press on a mini program to the
 * main process. Outside the main process, it forwards the call over IPC to BackPressedIpcImpl,
 * created against ProcessManager.MAIN. That implementation re-enters onMPBackPressedByUser on the
 * main-process singleton, where the base class handling runs.
 */
package com.meituan.msc.extern;

import android.content.Intent;

import com.meituan.msc.common.lib.lifecycle.BaseLifecycleCallback;
import com.meituan.msc.common.process.ProcessManager;
import com.meituan.msc.common.process.ipc.IPCInvoke;
import com.meituan.msc.modules.reporter.MSCLogger;

public class BackPressedCallback extends BaseLifecycleCallback {
    private static volatile BackPressedCallback instance = null;

    /**
     * Double-checked locking: the volatile field makes the constructed instance visible to other
     * threads once it is published.
     */
    public static BackPressedCallback getInstance() {
        if (instance == null) {
            synchronized (BackPressedCallback.class) {
                if (instance == null) {
                    instance = new BackPressedCallback();
                }
            }
        }
        return instance;
    }


    @Override
    public void onMPBackPressedByUser(String mpProcessId, Intent activityIntent) {
        MSCLogger.log("MSCLifecycleCallback", ProcessManager.getCurrentProcessName(), "onMPBackPressedByUser", mpProcessId);

        // The process check ends the round trip. The IPC target calls this same method in the main
        // process, where it takes the else branch instead of forwarding again.
        if (!ProcessManager.isMainProcess()) {
            ((IBackPressedIpc) IPCInvoke.create(BackPressedIpcImpl.class, ProcessManager.MAIN))
                .onBackPressed(mpProcessId, activityIntent);
        } else {
            super.onMPBackPressedByUser(mpProcessId, activityIntent);
        }
    }


    private interface IBackPressedIpc {
        void onBackPressed(String mpProcessId, Intent activityIntent);
    }

    private static class BackPressedIpcImpl implements IBackPressedIpc {
        @Override
        public void onBackPressed(String mpProcessId, Intent activityIntent) {
            // Runs in the target process and goes through that process's own singleton, so the
            // call lands on the main-process branch above.
            BackPressedCallback.getInstance().onMPBackPressedByUser(mpProcessId, activityIntent);
        }
    }
}
