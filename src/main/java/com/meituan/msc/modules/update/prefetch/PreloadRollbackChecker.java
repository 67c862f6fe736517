/*
 * Gates preload scenes on two remote config switches.
 */
package com.meituan.msc.modules.update.prefetch;

import android.text.TextUtils;

import com.meituan.msc.modules.engine.MSCHornRollbackConfig;

public class PreloadRollbackChecker {

    /**
     * 校验场景是否有权限\满足优化开关,满足则放行,缺省支持全部场景(关闭优化后支持预加载要求)
     */
    public static boolean isAllowedScene(String scene) {
        // With the color-loading switch off, every scene passes. With it on, launch and
        // deepBizPreload pass, and bizPreLoad passes only when the immediate-preload switch is
        // also on. Any other scene, including null, is refused.
        if (!MSCHornRollbackConfig.isEnableLoadPackageWithColor()) {
            return true;
        } else if (TextUtils.equals(scene, "launch")
                || TextUtils.equals(scene, "deepBizPreload")) {
            //launch-冷启动加载; deepBizPreload-深度预加载参与
            return true;
        } else {
            //bizPreLoad-场景与业务预加载相关,需要命中立即加载开关
            return MSCHornRollbackConfig.isEnableBizPreloadImmediately()
                    && TextUtils.equals(scene, "bizPreLoad");
        }
    }

}
