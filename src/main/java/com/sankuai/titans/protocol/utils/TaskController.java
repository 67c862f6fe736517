package com.sankuai.titans.protocol.utils;

/**
 * 任务控制器
 */
public interface TaskController {

    /**
     * 启动任务
     */
    void start();

    /**
     * 取消任务
     */
    void cancel();
}
