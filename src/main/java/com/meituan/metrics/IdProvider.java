/*
 * Interface that supplies a string identifier.
 */
package com.meituan.metrics;

public interface IdProvider {

    String getId();

}
