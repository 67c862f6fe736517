package com.meituan.banma.im_bz.core.base;

/**
 * Requests are collected with attach and detach, and then start processes them.
 */
public interface ChatLoader<T extends ChatParams.StartChatParam> {
    /**
     * 添加请求
     *
     * @param request
     */
    void attach(T request);

    /**
     * 移除请求
     *
     * @param request
     */
    void detach(T request);

    /**
     * 启动请求链开始处理
     */
    void start();
}
