/*
 * Told by UuidProvider about each newly generated identifier string.
 */
package com.meituan.banma.base.common.uuid;

public interface UuidCallback {
    public void onUuidCreated(String uuid);
}
