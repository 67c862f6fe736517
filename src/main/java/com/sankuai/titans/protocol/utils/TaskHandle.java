package com.sankuai.titans.protocol.utils;

/**
 * 任务开关
 */
public interface TaskHandle {

    /**
     * 启动任务
     */
    void start();

    /**
     * 取消任务
     */
    void cancel();

}
