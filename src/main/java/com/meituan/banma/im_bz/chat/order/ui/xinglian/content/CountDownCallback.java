package com.meituan.banma.im_bz.chat.order.ui.xinglian.content;

/**
 * Countdown source polled by the tickers. Times are epoch seconds, and 0 from the getters means
 * unset.
 */
public interface CountDownCallback {
    // get endtime
    long getEndTime();

    //正时回调
    void onPositiveTick(long number);

    //倒计时下限
    long getCountDownEndTime();

    //负时回调
    void onMinusTick(long number);

    //更新时间阈值
    long getUpdateTime();

    //更新回调
    void onUpdateTick(long number);

    //事件回调
    void onEventHandle();

}
