package com.facebook.react.uimanager;

/**
 * React Native stand-in (outside code): flattens layout-only views out of the native hierarchy.
 * The stand-in keeps every view, so it has nothing to do.
 */
public class NativeViewHierarchyOptimizer {
}
