package com.meituan.msc.common.lib;

/**
 * The kind of container a callback is told about.
 */
public enum ContainerType {
    MSC
}
