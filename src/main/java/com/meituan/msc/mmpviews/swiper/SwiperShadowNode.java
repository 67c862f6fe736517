/*
 * Shadow node for a swiper that keeps its display props and, after its children are laid out,
 * re-measures item nodes to an exact size. Only SwiperItemShadowNode children are re-measured, and
 * only when a relevant prop changed or the item's layout changed. Items take the swiper's full
 * size, except in horizontal multiple mode, where width is the content width between the margins
 * divided by displayMultipleItems. The needsUpdate flag is set by the prop setters and cleared at
 * the end of each children-layout pass. UI blocks tell the native shell view when child layout
 * starts and ends; all of this work is skipped unless the relayout config or multiple mode is on.
 */
package com.meituan.msc.mmpviews.swiper;

import android.view.View;

import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.MPUIImplementation;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.TagSet;
import com.meituan.msc.uimanager.UIBlock;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

import java.util.List;

public class SwiperShadowNode extends MPLayoutShadowNode {
    private double displayMultipleItems = 1;
    private boolean vertical = false;
    private int previousMargin;
    private int nextMargin;
    private boolean needsUpdate = false;
    private boolean multipleEnabled = false;

    @Override
    public void onUpdateProps(ViewContext viewContext) {
        super.onUpdateProps(viewContext);
        // Multiple mode needs the runtime switch and a horizontal swiper; setVertical also clears
        // it, so a vertical swiper ends up false in either call order.
        multipleEnabled = getViewContext().getRuntimeDelegate().enableSwiperMultiple() && !vertical;
    }

    @ReactProp(name = "displayMultipleItems")
    public void setDisplayMultipleItems(Dynamic value) {
        this.displayMultipleItems = DynamicValueConverter.dynamicToNumber(value);
        // Zero or negative counts fall back to 1, so getItemScale never returns a value that would
        // make measureItem divide by zero.
        if (displayMultipleItems <= 0) {
            displayMultipleItems = 1;
        }
        // Item width depends on this value, so every item is re-measured on the next
        // onChildrenLayout.
        needsUpdate = true;
    }

    @ReactProp(name = "vertical")
    public void setVertical(Dynamic value) {
        vertical = DynamicValueConverter.isTruthy(value);
        // Only ever clears the flag; setting vertical to false leaves it false until onUpdateProps
        // recomputes it.
        multipleEnabled = multipleEnabled && !vertical;
    }

    @ReactProp(name = "previousMargin")
    public void setPreviousMargin(Dynamic value) {
        previousMargin = (int) DynamicValueConverter.dynamicToPixels(value);
        needsUpdate = true;
    }

    @ReactProp(name = "nextMargin")
    public void setNextMargin(Dynamic value) {
        nextMargin = (int) DynamicValueConverter.dynamicToPixels(value);
        needsUpdate = true;
    }

    public double getItemScale() {
        if (multipleEnabled && !vertical) {
            return displayMultipleItems;
        }
        return 1;
    }

    @Override
    public void notifyShellLayoutStart(TagSet tagSet) {
        if (!MSCRenderConfig.isSwiperItemRelayoutEnabled() && !multipleEnabled) {
            return;
        }

        // Runs later against the native hierarchy; the view is checked with instanceof because the
        // tag may not resolve to a SwiperShellView.
        getViewContext().getUIManagerModule().addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                View view = nativeViewHierarchyManager.resolveView(SwiperShadowNode.this.getTag());
                if (view instanceof SwiperShellView) {
                    ((SwiperShellView) view).onChildrenLayoutStart();
                }
            }
        });
    }

    @Override
    public void onChildrenLayout(boolean sizeChanged) {
        if (!MSCRenderConfig.isSwiperItemRelayoutEnabled() && !multipleEnabled) {
            return;
        }

        List<ShadowNode> children = getChildren(getViewContext().getUIImplementation().getShadowNodeRegistry());
        if (children != null) {
            TagSet changedTagSet = getViewContext().getUIImplementation().getUpdatedTags();
            for (ShadowNode child : children) {
                if (child instanceof SwiperItemShadowNode) {
                    // The child's flag is reset whether or not it was measured, so the next pass
                    // only sees changes made after this one.
                    if (needsUpdate || ((SwiperItemShadowNode) child).getLayoutChanged()) {
                        // Adds every descendant of the swiper, not only this item, to the updated
                        // tag set.
                        collectDescendantTags(this, changedTagSet);
                        measureItem(this, child);
                    }
                    ((SwiperItemShadowNode) child).resetLayoutChanged();
                }
            }
        }

        needsUpdate = false;

        getViewContext().getUIManagerModule().addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                View view = nativeViewHierarchyManager.resolveView(SwiperShadowNode.this.getTag());
                if (view instanceof SwiperShellView) {
                    ((SwiperShellView) view).onChildrenLayoutEnd();
                }
            }
        });
    }

    /**
     * Depth-first walk; a null node or null child list ends that branch.
     */
    private void collectDescendantTags(ShadowNode container, TagSet changedTagSet) {
        if (container == null) {
            return;
        }
        List<ShadowNode> children = container.getChildren(getViewContext().getUIImplementation().getShadowNodeRegistry());
        if (children == null) {
            return;
        }
        for (ShadowNode child : children) {
            changedTagSet.add(child.getTag());
            collectDescendantTags(child, changedTagSet);
        }
    }

    private void measureItem(SwiperShadowNode container, ShadowNode child) {
        // item will fill swiper
        int childWidth = (int) container.getLayoutWidth();
        int childHeight = (int) container.getLayoutHeight();
        // Example: width 400, previousMargin 20, nextMargin 30, displayMultipleItems 2 gives
        // content width 350 and item width 175; with 1.5 it gives 233.33, truncated to 233.
        if (multipleEnabled && !vertical) {
            double itemScale = container.getItemScale();
            double contentWidth = container.getLayoutWidth() - previousMargin - nextMargin;
            childWidth = (int) (contentWidth / itemScale);
        }

        // Forces layout so the exact measure is applied even when the size is unchanged, then
        // records the new layout for that tag.
        child.setForceLayout(true);
        child.measure(
                View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY)
        );
        ((MPUIImplementation) getViewContext().getUIImplementation())
                .updateLayout(child.getTag(),
                        View.NO_ID,
                        null
                );
    }
}
