/*
 * Interface that supplies a name string.
 */
package com.meituan.metrics;

public interface NameProvider {

    String getName();

}
