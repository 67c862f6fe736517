/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.sankuai.titans.protocol.core;

public interface LifecycleMarker {
}
