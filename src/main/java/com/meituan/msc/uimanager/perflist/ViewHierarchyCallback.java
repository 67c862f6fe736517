package com.meituan.msc.uimanager.perflist;

import com.meituan.msc.uimanager.ViewManager2;

/**
 * Receives a ViewManager2 to act on. Implementations decide what to apply.
 */
public interface ViewHierarchyCallback {
    void apply(ViewManager2 viewManager);
}
