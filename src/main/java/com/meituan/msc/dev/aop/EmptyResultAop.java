package com.meituan.msc.dev.aop;

import com.sankuai.waimai.manipulator.aop.AopResult;

/**
 * 直接替换代码到不作处理的aop占位方法
 *
 */
public class EmptyResultAop {

    /**
     * Replaces the hooked call with a no-op. The argument is never read.
     */
    public static AopResult<Void> skip(Object ignored) {
        return AopResult.skip();
    }
}
