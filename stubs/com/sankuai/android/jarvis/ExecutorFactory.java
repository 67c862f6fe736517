package com.sankuai.android.jarvis;

import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the thread-pool library's executor factory: a named cached pool from Jarvis.
 */
public class ExecutorFactory {

    public static ExecutorService newExecutor(String name) {
        return Jarvis.newCachedThreadPool(name);
    }
}
