package com.meituan.mtwebkit.internal.hyper;

/**
 * The native side of a same-layer element: what draws into the surface the kernel gives a widget.
 */
public interface SameLayerClient {
}
