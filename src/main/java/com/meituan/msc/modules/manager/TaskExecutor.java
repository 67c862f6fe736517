/*
 * Abstraction over where a module task runs, with a shared default that queues onto the background
 * executor.
 */
package com.meituan.msc.modules.manager;

import com.meituan.msc.common.executor.BackgroundExecutor;

public abstract class TaskExecutor {

    static TaskExecutor DEFAULT = new TaskExecutor() {
        @Override
        public void execute(Runnable runnable) {
            BackgroundExecutor.execute(runnable);
        }
    };

    public abstract void execute(Runnable runnable);

    /**
     * Precedence is the module's own executor, then the callback's, then the background default; a
     * null argument skips its step.
     */
    public static TaskExecutor resolve(ModuleCallback callback, ModuleBase moduleBase) {
        if (moduleBase != null && moduleBase.getTaskExecutor() != null) {
            return moduleBase.getTaskExecutor();
        }
        if (callback != null && callback.getExecutor() != null) {
            return callback.getExecutor();
        }
        return DEFAULT;
    }
}
