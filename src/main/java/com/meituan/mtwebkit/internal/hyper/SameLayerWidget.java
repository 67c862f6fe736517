package com.meituan.mtwebkit.internal.hyper;

/**
 * An element of the page that the kernel renders through a native view in the same layer.
 */
public interface SameLayerWidget {
}
