package com.meituan.android.mrn.container;

/**
 * 页面事件监听
 */
public interface MRNEventListener {

    /**
     * MRN状态变化
     * @param registered 是否注册
     */
    void onStateChanged(boolean registered);

    /**
     * 事件消息通知
     * @param methodName 方法名
     * @param params 参数
     */
    void onEvent(String methodName, String params);

    /**
     * MRN错误上报
     * @param code 错误码
     * @param msg 错误内容
     */
    void onError(String code, String msg);

}
