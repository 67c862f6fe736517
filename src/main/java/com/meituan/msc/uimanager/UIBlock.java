/*
 * A unit of work run later against the native view hierarchy manager.
 */
package com.meituan.msc.uimanager;

public interface UIBlock {
    void execute(NativeViewHierarchyManager nativeViewHierarchyManager);
}
