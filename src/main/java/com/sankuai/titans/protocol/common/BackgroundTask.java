/*
 * Runs compute() on whatever thread calls run(), then passes the result to onResult() through the
 * provider's post method. Subclasses split their work into a computing step and a delivery step.
 */
package com.sankuai.titans.protocol.common;

import com.sankuai.titans.protocol.services.ResourceProvider;

public abstract class BackgroundTask<Result> implements Runnable {

    private final ResourceProvider executor;

    public BackgroundTask(ResourceProvider executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        final Result result = compute();

        // The result is held in a final local so the posted Runnable can still read it after run()
        // returns.
        executor.post(new Runnable() {
            @Override
            public void run() {
                onResult(result);
            }
        });
    }

    protected abstract void onResult(Result result);

    protected abstract Result compute();
}
