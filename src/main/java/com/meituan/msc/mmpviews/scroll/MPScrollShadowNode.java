/*
 * Links a "nested" scroll container to the scroll views inside it, and exposes its list items
 * either from a custom scroll controller or from its plain children. setViewContext reads the
 * runtime flags, so it must run before updateNestedScroll. On each nested-scroll update,
 * updateNestedScroll searches the shadow tree for descendants whose associativeContainer is
 * "nested-scroll-view" and finds each one's offset from the nearest nested body ancestor. For each
 * match it queues a UI block that finds the native nested-scroll host and applies that offset.
 */
package com.meituan.msc.mmpviews.scroll;

import android.view.View;

import com.meituan.msc.config.MSCRenderPageConfig;
import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.mmpviews.refresh.MPRefreshShadowNode;
import com.meituan.msc.mmpviews.scroll.custom.lazyload.CustomScrollController;
import com.meituan.msc.mmpviews.scroll.nested.MSCNestedScrollBodyShadowNode;
import com.meituan.msc.mmpviews.scroll.nested.NestedScrollHandler;
import com.meituan.msc.mmpviews.shell.ScrollShellContent;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.UIBlock;
import com.meituan.msc.uimanager.UIManagerModule;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.List;

public class MPScrollShadowNode extends MPRefreshShadowNode {
    private String type;

    private String associativeContainer;

    /**
     * Read from the runtime delegate in setViewContext; stays false until then, which disables the
     * nested branch of updateNestedScroll.
     */
    private boolean customListEnabled;

    /**
     * When non-null, getItemCount and getItemNode use its rootTags instead of this node's direct
     * children.
     */
    private CustomScrollController customListInfo;

    // When set, every nested-scroll-view descendant is linked, otherwise only the first one found
    private boolean searchDescendants = true;

    @Override
    public void setViewContext(ViewContext context) {
        super.setViewContext(context);
        this.customListEnabled = context.getRuntimeDelegate().enableCustomList();
        this.searchDescendants = MSCRenderPageConfig.getEnableCustomMultiNestedFix(context.getRuntimeDelegate().getPageId());
    }

    @ReactProp(name = "type")
    public void setType(Dynamic type) {
        // Any non-string value, such as null or a number, clears type to null, so neither the
        // "custom" nor the "nested" check below matches.
        this.type = type.getType() == ReadableType.String
                ? type.asString()
                : null;
    }

    @ReactProp(name = "associativeContainer")
    public void setAssociativeContainer(Dynamic associativeContainer) {
        this.associativeContainer = associativeContainer.getType() == ReadableType.String
                ? associativeContainer.asString()
                : null;
    }

    @Override
    public void notifyCustomList() {
        super.notifyCustomList();
        // Only type "custom" registers this node's tag with the lazy-load manager; if the module
        // or manager is missing, the step is skipped without error.
        if ("custom".equals(type)) {
            UIManagerModule uiManagerModule = getViewContext().getUIManagerModule();
            if (uiManagerModule != null && uiManagerModule.getLazyLoadManager() != null) {
                uiManagerModule.getLazyLoadManager().attachEvent(getTag());
            }
        }
    }

    @Override
    public void updateNestedScroll(boolean refreshView) {
        // Both the runtime custom-list flag and type "nested" are required; otherwise only the
        // superclass update runs.
        if (customListEnabled && "nested".equals(type)) {
            ShadowNode shadowBody = null;
            double extraOffsetTop = -1;

            List<ShadowNode> nodes = new ArrayList<>();
            if (searchDescendants) {
                collectNestedScrollNodes(this, nodes);
            } else {
                ShadowNode nestedScrollNode = findNestedScrollNode(this);
                if (nestedScrollNode != null) {
                    nodes.add(nestedScrollNode);
                }
            }

            for (ShadowNode node : nodes) {
                shadowBody = node;
                // Reset for each node, so a node with no body ancestor sends -1 rather than the
                // previous node's offset.
                extraOffsetTop = -1;
                // Walks up from the matched node itself to the nearest
                // MSCNestedScrollBodyShadowNode ancestor and takes its offset top.
                while (shadowBody != null) {
                    if (shadowBody instanceof MSCNestedScrollBodyShadowNode) {
                        MSCNestedScrollBodyShadowNode mscNestedScrollBodyShadowNode = (MSCNestedScrollBodyShadowNode) shadowBody;
                        extraOffsetTop = mscNestedScrollBodyShadowNode.getOffsetTop();
                        break;
                    }
                    shadowBody = shadowBody.getParent();
                }
                // Copied into a final local so the anonymous UIBlock can capture it.
                double finalExtraOffsetTop = extraOffsetTop;
                // One block is queued per matched node and runs later against native views; each
                // block resolves the host from this node's own tag, not the matched node's tag.
                getViewContext().getUIManagerModule().addUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                        View root = nativeViewHierarchyManager.resolveView(getTag());
                        NestedScrollHandler nestedScrollHost = findNestedScrollHost(root);
                        if (nestedScrollHost != null) {
                            // The cast truncates the offset, so 12.7 becomes 12; -1 is passed when
                            // no body ancestor was found.
                            nestedScrollHost.applyNestedScroll(node.getTag(), (int) finalExtraOffsetTop, true);
                        }
                    }
                });
            }
        }
        // Runs on every call, after any UI blocks have been queued.
        super.updateNestedScroll(refreshView);
    }

    private NestedScrollHandler findNestedScrollHost(View root) {
        if (root instanceof NestedScrollHandler) {
            return (NestedScrollHandler) root;
        }
        return findNestedScrollHostChild(root);
    }

    private NestedScrollHandler findNestedScrollHostChild(View root) {
        View inner = null;
        // A shell view counts only if it has at least one child; otherwise the shell-content case
        // is tried.
        if (root instanceof ScrollShellView && ((ScrollShellView) root).getChildCount() > 0) {
            ScrollShellView scrollShellView = (ScrollShellView) root;
            inner = scrollShellView.getScrollView();
        } else if (root instanceof ScrollShellContent) {
            ScrollShellContent scrollShellContent = (ScrollShellContent) root;
            inner = scrollShellContent.getInnerView();
        }
        if (inner != null) {
            if (inner instanceof NestedScrollHandler) {
                return (NestedScrollHandler) inner;
            } else if (inner instanceof MPScrollView || inner instanceof MPHorizontalScrollView) {
                // An inner plain scroll view that does not implement NestedScrollHandler is
                // reported through the runtime delegate, and the method still returns null.
                getViewContext().getRuntimeDelegate().handleException(new Exception("嵌套联动ScrollView需要设置enable-nested"));
            }
        }

        return null;
    }

    private ShadowNode findNestedScrollNode(ShadowNode root) {
        if (root == null) {
            return null;
        }
        // Searches depth-first in pre-order and returns the first match, which can be the starting
        // node itself if its own associativeContainer is "nested-scroll-view".
        if (root instanceof MPScrollShadowNode) {
            MPScrollShadowNode node = (MPScrollShadowNode) root;
            if ("nested-scroll-view".equals(node.associativeContainer)) {
                return node;
            }
        }
        if (root.getChildCount() > 0) {
            int count = root.getChildCount();
            for (int i = 0; i < count; i++) {
                ShadowNode tmp = findNestedScrollNode(root.getChildAt(i));
                if (tmp != null) {
                    return tmp;
                }
            }
        }
        return null;
    }

    private void collectNestedScrollNodes(ShadowNode root, List<ShadowNode> list) {
        if (root == null) {
            return;
        }
        if (root instanceof MPScrollShadowNode) {
            MPScrollShadowNode node = (MPScrollShadowNode) root;
            if ("nested-scroll-view".equals(node.associativeContainer)) {
                // Does not descend into a matched node, so nested-scroll-views inside another
                // matched one are never collected.
                list.add(root);
                return;
            }
        }
        if (root.getChildCount() > 0) {
            int count = root.getChildCount();
            for (int i = 0; i < count; i++) {
                collectNestedScrollNodes(root.getChildAt(i), list);
            }
        }
    }

    public void setCustomListInfo(CustomScrollController controller) {
        customListInfo = controller;
    }

    public int getItemCount() {
        if (customListInfo != null) {
            // Counts controller root tags; with three tags the count is 3 whatever the child count
            // is.
            return customListInfo.rootTags.size();
        } else {
            return getChildCount();
        }
    }

    public ShadowNode getItemNode(int index) {
        if (customListInfo != null) {
            // The index must lie within rootTags; the tag is resolved to a shadow node through the
            // UI implementation, not taken from this node's children.
            int itemRootTag = customListInfo.rootTags.get(index);
            return getViewContext().getUIImplementation().resolveShadowNode(itemRootTag);
        } else {
            return getChildNodeAt(index);
        }
    }
}
