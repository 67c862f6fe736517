package com.meituan.msc.modules.device;

/**
 * 页面物理返回的处理回调。
 */
public interface BackPressHandler {
    /**
     * 物理返回事件。
     */
    void onHardwareBackPress();
}
