package com.meituan.msc.modules.manager;

/**
 * A JS callback seen from native code: completing it sends the result back to JS.
 */
public interface Callback2<T> {

    void complete(T result);

    /**
     * Completes with the arguments as an RN-style callback passes them: one argument as itself,
     * several as the array.
     */
    @SuppressWarnings("unchecked")
    default void invoke(Object... args) {
        complete((T) (args != null && args.length == 1 ? args[0] : args));
    }
}
