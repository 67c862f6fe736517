/*
 * Read-only view of three lifecycle booleans: enabled, attached and destroyed.
 */
package com.sankuai.titans.protocol.core;

public interface LifecycleFlags {
    boolean isEnabled();

    boolean isAttached();

    boolean isDestroyed();
}
