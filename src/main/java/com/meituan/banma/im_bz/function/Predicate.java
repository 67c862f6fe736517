package com.meituan.banma.im_bz.function;

import java.util.Objects;

/**
 * A copy method of java.util.function.Predicate.
 *
 * Represents a predicate (boolean-valued function) of one argument.
 *
 * This is a functional interface whose functional method is
 * #test(Object).
 *
 * the type of the input to the predicate
 *
 */
@FunctionalInterface
public interface Predicate<T> {

    /**
     * Evaluates this predicate on the given argument.
     *
     * @param t the input argument
     * @return {@code true} if the input argument matches the predicate,
     * otherwise {@code false}
     */
    boolean test(T t);

    /**
     * Returns a composed predicate that represents a short-circuiting logical
     * OR of this predicate and another.  When evaluating the composed
     * predicate, if this predicate is {@code true}, then the {@code other}
     * predicate is not evaluated.
     * @param other a predicate that will be logically-ORed with this
     *              predicate
     * @return a composed predicate that represents the short-circuiting logical
     * OR of this predicate and the {@code other} predicate
     * @throws NullPointerException if other is null
     */
     default Predicate<T> or(Predicate<? super T> other) {
        // Checked when composing, so a null other fails here rather than on the first test call.
        Objects.requireNonNull(other);
        // Short-circuits: other never runs when this predicate returns true. Both receive the same
        // argument.
        return t -> test(t) || other.test(t);
    }
}
