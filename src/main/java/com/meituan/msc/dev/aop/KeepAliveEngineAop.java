/*
 * Lets a debug preference turn off engine keep-alive: when isCloseKeepAliveEngine is true the
 * timeout is forced to 0, otherwise the normal timeout is used.
 */
package com.meituan.msc.dev.aop;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meituan.msc.extern.MSCEnvHelper;
import com.sankuai.waimai.manipulator.aop.AopResult;

public class KeepAliveEngineAop {
    public static AopResult<Long> getKeepAliveTimeout() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MSCEnvHelper.getContext());
        if (sharedPreferences.getBoolean("isCloseKeepAliveEngine", false)) {
            return AopResult.returnValue(0L);
        }
        return AopResult.proceed();
    }

}
