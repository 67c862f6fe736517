/*
 * Retry policy that steps through a caller-supplied array of delays, starting at the first.
 */
package com.sankuai.xm.network.retry;

public class ArrayRetryPolicy implements RetryPolicy {

    private int index;
    private long[] delays;

    public ArrayRetryPolicy(long[] delays) {
        // Null gives a single zero delay.
        this.delays = delays != null ? delays : new long[] {0};
    }

    @Override
    public int getSize() {
        return delays.length;
    }

    @Override
    public long getDelay() {
        // Valid only while index is below the length, i.e. until advance has returned false.
        return delays[index];
    }

    @Override
    public void setIndex(int _index) {
        // A negative argument keeps the current index.
        index = (_index < 0) ? index : _index;
    }

    @Override
    public boolean advance() {
        ++index;
        return index < delays.length;
    }
}
