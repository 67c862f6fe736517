package com.meituan.banma.starfire.common.event;

/**
 * 消息总线上的页面事件。
 */
public class BusEvents {

    /**
     * 页面需要按当前环境和公共参数重新加载
     */
    public static class RefreshPageEvent {
    }
}
