/*
 * Lifecycle states of a task; isFinished treats both SUCCEED and FAILED as terminal, while
 * RUNNING, PENDING and NOT_EXIST are not.
 */
package com.meituan.msc.common.task;

/**
 * 任务状态
 */

public enum TaskState {

    /**
     * 初始或任务等待未处理
     */
    PENDING,

    /**
     * 任务正在运行
     */
    RUNNING,

    /**
     * 任务成功完成
     */
    SUCCEED,

    /**
     * 任务执行失败
     */
    FAILED,

    /**
     * 请求了一个不存在的任务
     */
    NOT_EXIST;

    public boolean isFinished() {
        return this == SUCCEED || this == FAILED;
    }

    public boolean isPending() {
        return this == PENDING;
    }
}
