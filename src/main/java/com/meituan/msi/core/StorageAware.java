/*
 * Marker interface with no methods; StorageWrapper implements it.
 */
package com.meituan.msi.core;

public interface StorageAware {

}
