/*
 * Runs named jobs through execute, as a plain Runnable or a JobRunnable. It also queues Runnables
 * through post, or postDelayed with a delay in milliseconds.
 */
package com.sankuai.titans.protocol.services;

import com.sankuai.titans.protocol.bean.JobRunnable;

public interface IThreadPoolService {

    void execute(String jobName, Runnable runnable);

    void execute(String jobName, JobRunnable runnable);

    boolean post(Runnable runnable);

    boolean postDelayed(Runnable runnable, long delayMillis);

}
