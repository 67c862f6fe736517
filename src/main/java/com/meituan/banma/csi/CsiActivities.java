/*
 * Static shortcuts that delegate both activity lookups to the CsiActivityManager singleton, so
 * they find nothing until that manager has been registered with the Application.
 */
package com.meituan.banma.csi;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.meituan.banma.csi.base.CsiActivityManager;

/**
 * Activity管理工具类
 *
 */
public class CsiActivities {

    /**
     * 获取当前Activity
     *
     * @return 当前Activity不可用时返回null
     */
    @Nullable
    public static Activity getCurrentActivity() {
        return CsiActivityManager.getInstance().getCurrentActivity();
    }

    /**
     * 获取可用的Activity，当前Activity不可用时尝试使用上一个Activity或Activity栈中的Activity
     *
     * @return 没有可用的Activity时返回null
     */
    @Nullable
    public static Activity getAvailableActivity() {
        return CsiActivityManager.getInstance().getAvailableActivity();
    }

}
