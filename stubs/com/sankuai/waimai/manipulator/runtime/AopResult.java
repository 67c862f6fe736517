package com.sankuai.waimai.manipulator.runtime;

/**
 * Replacement for the bytecode-weaving AOP runtime (outside code): the answer of a hook method.
 * proceed: the hooked method runs on as written. Otherwise the hooked method returns value at
 * once (intercept: no value). skipped: the hook supplied nothing.
 */
public class AopResult<T> {
    public final boolean proceed;
    public final boolean skipped;
    public final T value;

    protected AopResult(boolean proceed, boolean skipped, T value) {
        this.proceed = proceed;
        this.skipped = skipped;
        this.value = value;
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
