/*
 * Fixed schedule of 500, 1000 and 1500 starting at index 0; advance moves 0→1→2 returning true,
 * then to 3 returning false.
 */
package com.sankuai.xm.network.retry;

/**
 * 默认重传策略.
 * */
public class DefaultRetryPolicy implements RetryPolicy {

    private int index = 0;
    private long[] delays = new long[] {500, 1000, 1500};

    @Override
    public boolean advance() {
        ++index;
        return index < delays.length;
    }

    @Override
    public long getDelay() {
        return delays[index];
    }

    @Override
    public void setIndex(int _index) {
        index = (_index < 0) ? index : _index;
    }

    @Override
    public int getSize() {
        return 3;
    }
}
