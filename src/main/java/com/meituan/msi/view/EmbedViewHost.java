package com.meituan.msi.view;

/**
 * The host an embedded (same-layer) native view lives in.
 */
public interface EmbedViewHost {
}
