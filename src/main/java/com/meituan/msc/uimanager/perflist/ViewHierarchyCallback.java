package com.meituan.msc.uimanager.perflist;

import com.meituan.msc.uimanager.SizeChangeEvent;

/**
 * Receives a SizeChangeEvent to act on. Implementations decide what to apply.
 */
public interface ViewHierarchyCallback {
    void apply(SizeChangeEvent event);
}
