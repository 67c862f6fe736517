package com.meituan.banma.im_bz.function;

/**
 * Input type comes first: R is the argument, T the result.
 */
@FunctionalInterface
public interface Converter<R, T> {

    /**
     * Applies
     *
     * @param r Parameter
     * @return Return result
     */
    T apply(R r);
}
