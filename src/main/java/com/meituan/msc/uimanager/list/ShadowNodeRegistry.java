package com.meituan.msc.uimanager.list;

import com.meituan.msc.uimanager.ShadowNode;

/**
 * Looks up the shadow node created for a view tag.
 */
public interface ShadowNodeRegistry {

    ShadowNode resolveShadowNode(int tag);
}
