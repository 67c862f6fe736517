/*
 * Empty interface that DebugAdapterRegistry also resolves through ServiceLoader during
 * initialization.
 */
package com.sankuai.titans.debug.adapter.model;

public interface StateMarker {
}
