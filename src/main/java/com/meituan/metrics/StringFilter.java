package com.meituan.metrics;

/**
 * A predicate that decides whether a given name is accepted.
 */
public interface StringFilter {

    boolean accept(String name);

}
