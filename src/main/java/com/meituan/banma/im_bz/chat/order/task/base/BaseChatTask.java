/*
 * Base for the order chat tasks: keeps the shared OrderSessionParams and shows or hides the native
 * loading indicator by queuing the call on TaskRunner.
 */
package com.meituan.banma.im_bz.chat.order.task.base;

import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.im_bz.chat.order.beans.OrderSessionParams;
import com.meituan.banma.nativecore.NativeUi;

/**
 * 拉起聊天基础任务。
 */
public abstract class BaseChatTask implements ChatTask {

    protected OrderSessionParams params;

    /**
     * The params object is held by reference, so values one task stores are seen by the other
     * tasks built with the same object.
     */
    public BaseChatTask(OrderSessionParams params) {
        this.params = params;
    }

    public void showLoading() {
        TaskRunner.execute(() -> showLoadingToast());
    }

    private static void showLoadingToast() {
        NativeUi.showLoading("加载中");
    }

    public void hideLoading() {
        TaskRunner.execute(() -> hideLoadingToast());
    }

    private static void hideLoadingToast() {
        NativeUi.hideLoading();
    }
}
