package com.android.meituan.multiprocess.event;

/**
 * 跨进程事件监听
 *
 */
public interface EventListener<InputType> {
    /**
     * 监听事件发送数据
     *
     * @param event        事件名称
     * @param inputMessage 参数数据
     */
    public abstract void onEvent(String event, InputType inputMessage);
}
