package com.sankuai.xm.network.retry;

/**
 * 重传策略.
 * */
public interface RetryPolicy {

    //总数.
    int getSize();

    //设置当前的次数.
    void setIndex(int index);

    //前进一步.
    boolean advance();

    //时延.
    long getDelay();
}
