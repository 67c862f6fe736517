package com.meituan.msi.event;

/**
 * An {@link EventCallback} as subscribers of native events name it.
 */
public interface EventListener extends EventCallback {
}
