/*
 * Resolves which target node a label tap should reach and hands the tap to that node's view. With
 * a for id, every root tree is searched for an enabled LabelNode carrying that element id. Without
 * one, the label's own descendants are searched for the first enabled LabelNode. The target's view
 * is then looked up by react tag on the UI queue thread. If that view is a LabelTapHandler with
 * taps enabled, it receives a LabelTapEvent at the tap's coordinates.
 */
package com.meituan.msc.mmpviews.label;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.LayoutContext;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.UIImplementation;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

public class MPLabelShadowNode extends MPLayoutShadowNode {

    /*字段为原始值即id*/
    private String forId = "";

    @ReactProp(name = "for")
    public void setFor(Dynamic dynamic) {
        // The converted display string becomes the id. An empty result means there is no for
        // target, so the label searches its own descendants instead.
        forId = DynamicValueConverter.dynamicToDisplayString(dynamic);
    }

    public void dispatchTap(final MotionEvent event) {
        final LabelNode label = findLabelTarget();
        if (label == null) {
            return;
        }
        final ViewContext viewContext = getViewContext();
        if (viewContext == null) {
            return;
        }
        // The target view is resolved and notified on the UI queue thread.
        viewContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                UIImplementation uiImplementation = viewContext.getUIImplementation();
                if (uiImplementation == null) {
                    return;
                }
                View view = uiImplementation.resolveView(label.getReactTag());
                if (!(view instanceof LabelTapHandler)) {
                    return;
                }
                LabelTapHandler tapHandler = (LabelTapHandler) view;
                if (!tapHandler.isTapEnabled()) {
                    return;
                }
                // The coordinates come from the MotionEvent delivered to the label view, so they
                // are relative to the label, not to the target view.
                LabelTapEvent tapEvent = new LabelTapEvent(label.getReactTag(), view).setPosition(event.getX(), event.getY());
                tapHandler.handleTap(tapEvent);
            }
        });
    }

    /* Find target node by #for and #id. */
    private LabelNode findLabelTarget() {
        if (hasForId()) {
            return findTargetInRoot(getViewContext(), forId);
        } else {
            // Without a for id, the first enabled target among the descendants is used.
            return searchTarget(this, null);
        }
    }

    private static boolean matchesTarget(ShadowNode node, String elementId) {
        if (!(node instanceof LabelNode)) {
            return false;
        }
        LabelNode targetNode = (LabelNode) node;
        if (!targetNode.isEnabled()) {
            return false;
        }
        // A null id accepts any enabled LabelNode. Otherwise the element ids must match exactly,
        // e.g. for "a" matches only a node whose getElementId() is "a".
        return elementId == null || TextUtils.equals(targetNode.getElementId(), elementId);
    }

    private static LabelNode searchTarget(ShadowNode node, String elementId) {
        if (node == null) {
            return null;
        }
        if (node.getChildCount() == 0) {
            return null;
        }
        // Pre-order depth-first search: a matching child is returned before its subtree is
        // searched. If child A fails but its descendant B matches, B wins over A's later sibling
        // C.
        for (int i = 0; i < node.getChildCount(); i++) {
            ShadowNode child = node.getChildAt(i);
            if (matchesTarget(child, elementId)) {
                return (LabelNode) child;
            }
            LabelNode target = searchTarget(child, elementId);
            if (target != null) {
                return target;
            }
        }
        return null;
    }

    private static LabelNode findTargetInRoot(ViewContext viewContext, String elementId) {
        if (viewContext == null || elementId == null) {
            return null;
        }
        UIImplementation uiImplementation = viewContext.getUIImplementation();
        if (uiImplementation == null) {
            return null;
        }
        LayoutContext layoutContext = uiImplementation.getLayoutContext();
        if (layoutContext == null) {
            return null;
        }
        // Roots are tried in layout-context order and the first hit wins. Duplicate ids therefore
        // resolve to the earliest root's first pre-order match, wherever the label itself sits.
        for (int index = 0; index < layoutContext.getRootNodeCount(); index++) {
            ShadowNode root = layoutContext.getNode(layoutContext.getRootTag(index));
            LabelNode target = searchTarget(root, elementId);
            if (target != null) {
                return target;
            }
        }
        return null;
    }

    private boolean hasForId() {
        return !TextUtils.equals("", forId);
    }
}
