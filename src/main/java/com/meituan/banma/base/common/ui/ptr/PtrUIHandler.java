package com.meituan.banma.base.common.ui.ptr;

/**
 * PTR的Header的状态和事件回调的接口。
 */
public interface PtrUIHandler {

    /**
     * 头部状态恢复
     *
     * @param frame
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * 位置变化
     *
     * @param frame
     * @param isUnderTouch 手指是否触摸
     * @param status       当前的状态
     * @param ptrIndicator {@link PtrIndicator}
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);

    /**
     * 刷新准备/撤销刷新准备
     *
     * @param frame
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * 刷新开始
     *
     * @param frame
     */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * 刷新完成
     *
     * @param frame
     */
    void onUIRefreshComplete(PtrFrameLayout frame);

}
