/*
 * Shared executors for the dev tools: a serial executor for ordered work, a general executor, and
 * a named scheduled pool with one core thread for delayed tasks. All three are obtained once, when
 * the class initializes.
 */
package com.meituan.msc.dev.tools;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorHolder {

    public static final Executor serialExecutor = com.sankuai.android.jarvis.Jarvis.obtainSerialExecutor();
    public static final Executor executor = com.sankuai.android.jarvis.Jarvis.obtainExecutor();
    public static final ScheduledExecutorService scheduledExecutor = com.sankuai.android.jarvis.Jarvis.newScheduledThreadPool("msc-ide-schedule", 1);

}
