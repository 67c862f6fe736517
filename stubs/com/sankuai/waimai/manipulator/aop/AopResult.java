package com.sankuai.waimai.manipulator.aop;

/**
 * Replacement for the bytecode-weaving AOP library (outside code): the same answer of a hook
 * method as {@link com.sankuai.waimai.manipulator.runtime.AopResult}, under its other package.
 */
public class AopResult<T> extends com.sankuai.waimai.manipulator.runtime.AopResult<T> {

    protected AopResult(boolean proceed, boolean skipped, T value) {
        super(proceed, skipped, value);
    }

    public static <T> AopResult<T> proceed() {
        return new AopResult<>(true, false, null);
    }

    public static <T> AopResult<T> skip() {
        return new AopResult<>(true, true, null);
    }

    public static <T> AopResult<T> intercept() {
        return new AopResult<>(false, false, null);
    }

    public static <T> AopResult<T> proceedWith(T value) {
        return new AopResult<>(false, false, value);
    }

    public static <T> AopResult<T> returnValue(T value) {
        return new AopResult<>(false, false, value);
    }
}
