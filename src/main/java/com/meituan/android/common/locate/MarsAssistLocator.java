/*
 * Declares an assist locator's lifecycle: initialise it with a Context, pass a MarsAssistOption
 * and a callback listener, then start and stop locating.
 */
package com.meituan.android.common.locate;

import android.content.Context;

public interface MarsAssistLocator {

    /**
     * 初始化
     */
    public void init(Context ctx);

    /**
     * 设置辅助定位配置
     */
    public void setOption(MarsAssistOption option);

    /**
     * 设置回调接口
     */
    public void setOnAssistLocationListener(OnAssistLocationListener listener);

    /**
     * 开始定位
     */
    public void startLocate();

    /**
     * 停止定位
     */
    public void stopLocate();
}
