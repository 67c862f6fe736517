/*
 * Implements the empty StorageAware marker and keeps the PathProvider given at construction.
 */
package com.meituan.msi.core;

public class StorageWrapper implements StorageAware {

    private final PathProvider pathProvider;

    public StorageWrapper(PathProvider pathProvider) {
        this.pathProvider = pathProvider;
    }


}
