package com.meituan.msi.event;

/**
 * An {@link EventCallback} as subscribers of MSI events name it.
 */
public interface MsiEventListener extends EventCallback {
}
