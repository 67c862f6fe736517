/*
 * An immutable pair of two values read with first() and second(); of() builds one without spelling
 * out the type arguments.
 */
package com.sankuai.xm.base.tuple;

/**
 * Two values answered together.
 */
public class Pair<F, S> {
    private final F first;
    private final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }

    public F first() {
        return first;
    }

    public S second() {
        return second;
    }
}
