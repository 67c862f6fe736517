/*
 * Keeps the image mode for layout and, after each layout, passes the laid-out size to the view for
 * the widthFix and heightFix modes. Every layout pass first marks the node dirty so that it is
 * measured again.
 */
package com.meituan.msc.mmpviews.image;

import com.meituan.android.msc.yoga.YogaNodeBase;
import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.uimanager.UIViewOperationQueue;
import com.meituan.msc.uimanager.annotations.ReactProp;
import com.meituan.msc.uimanager.LayoutContext;

import javax.annotation.Nullable;

public class MPImageShadowNode extends MPLayoutShadowNode {

    private ImageMode mode = ImageMode.scaleToFill;

    @ReactProp(name = "mode")
    public void setMode(@Nullable Dynamic mode) {
        // A null, non-string or unrecognized mode keeps the previous one, which starts as
        // scaleToFill. Spaces are stripped before parsing, so "width Fix" is read as "widthFix".
        if (mode == null) return;
        if (mode.getType() == ReadableType.String) {
            ImageMode modeT = ImageMode.parse(mode.asString().replaceAll(" ", ""), getThemedContext());
            if (modeT != null) this.mode = modeT;
        }
    }

    @Override
    public void onBeforeLayout(LayoutContext nativeViewProps) {
        // Marking the node dirty on every pass makes Yoga measure it again even when no prop has
        // changed.
        markDirty();
    }

    @Override
    public void onCollectExtraUpdates(UIViewOperationQueue nativeViewHierarchyOptimizer) {
        super.onCollectExtraUpdates(nativeViewHierarchyOptimizer);
        YogaNodeBase node = getYogaNode();
        // Only widthFix and heightFix pass the node's layout width and height on as an ImageSize;
        // the node may be null.
        if (node != null && (mode == ImageMode.widthFix || mode == ImageMode.heightFix)) {
            nativeViewHierarchyOptimizer.enqueueUpdateExtraData(getReactTag(), new ImageSize(node.getLayoutWidth(), node.getLayoutHeight()));
        }
    }

    /**
     * Carries the laid-out width and height, in whatever units the Yoga node reports, as extra
     * data for the view.
     */
    public static class ImageSize {
        float width;
        float height;

        public ImageSize(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }
}
