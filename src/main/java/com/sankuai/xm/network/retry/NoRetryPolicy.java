/*
 * Policy with no steps: size 0, advance returns false, delay 0, and setIndex ignores its argument.
 */
package com.sankuai.xm.network.retry;

/**
 * 不重传策略.
 * */
public class NoRetryPolicy implements RetryPolicy {

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public void setIndex(int index) {

    }

    @Override
    public boolean advance() {
        return false;
    }

    @Override
    public long getDelay() {
        return 0;
    }
}
