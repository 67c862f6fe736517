package com.meituan.banma.im_bz.chat.order.task.base;

import com.meituan.banma.im_bz.chat.order.beans.StartOrderChatParams;

/**
 * 拉起聊天基础任务。
 */
public interface ChatTask {

    /**
     * 同步执行任务。
     * @return 执行结果
     */
    boolean isAsync();

    /**
     * 任务开始。
     * @param startParams 任务参数
     * @param taskCallback 任务回调
     */
    default void start(StartOrderChatParams startParams, TaskCallback taskCallback) {
    }

    /**
     * 任务回调。
     */
    interface TaskCallback {

        /**
         * 异步任务执行结果。
         * @param success true: 成功，false: 失败
         */
        void executeAsyncResult(boolean success);
    }
}
