package com.meituan.msc.dev.aop;

import android.content.Context;

import com.sankuai.waimai.manipulator.aop.AopResult;

/**
 * 直接替换代码到不作处理的aop占位方法
 *
 */
public class EmptyResultAop {
    private static EmptyResultAop instance;

    /**
     * Whether the debug screen warns that the app is built without the MSC bytecode weaving. This
     * build weaves nothing (the hooks the program needs are called from its source), so some
     * debug switches whose hooks have no call site do nothing, and the warning applies.
     */
    public final boolean needWarning = true;

    private EmptyResultAop() {
    }

    public static synchronized EmptyResultAop getInstance(Context context) {
        if (instance == null) {
            instance = new EmptyResultAop();
        }
        return instance;
    }

    /**
     * Replaces the hooked call with a no-op. The argument is never read.
     */
    public static AopResult<Void> skip(Object ignored) {
        return AopResult.skip();
    }
}
