/*
 * Layout shadow node that the shell view managers create; it adds nothing to ShadowNode.
 */
package com.meituan.msc.mmpviews.shell;

import com.meituan.msc.uimanager.ShadowNode;

public class MPLayoutShadowNode extends ShadowNode {
}
