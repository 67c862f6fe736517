/*
 * Adapts a Yoga library YogaNode to the YogaNodeCore node interface. It forwards style setters,
 * dirty tracking, layout calculation and layout results to the wrapped node, converting enums and
 * values through YogaEnumMapper. The child list and parent links that the superclass holds are
 * changed together with the wrapped node's children at the same index, which keeps both trees in
 * step. Methods with no counterpart on the wrapped node call warnUnsupported, which does nothing,
 * and then either ignore their input or return a fixed value such as 0, false or null. User data,
 * the virtual flag and the tag from setTag live only in this wrapper's fields.
 */
package com.meituan.msc.uimanager.yoga;

import com.facebook.yoga.YogaNode;
import com.meituan.android.msc.yoga.AlignEnum;
import com.meituan.android.msc.yoga.BaselineFunction;
import com.meituan.android.msc.yoga.MeasureFunction;
import com.meituan.android.msc.yoga.OverflowEnum;
import com.meituan.android.msc.yoga.PositionTypeEnum;
import com.meituan.android.msc.yoga.WrapEnum;
import com.meituan.android.msc.yoga.YogaDirectionEnum;
import com.meituan.android.msc.yoga.YogaDisplayEnum;
import com.meituan.android.msc.yoga.YogaEdge2;
import com.meituan.android.msc.yoga.YogaFlexDirectionEnum;
import com.meituan.android.msc.yoga.YogaJustifyEnum;
import com.meituan.android.msc.yoga.YogaNodeBase;
import com.meituan.android.msc.yoga.YogaNodeCore;
import com.meituan.android.msc.yoga.YogaNodeJNIBase;
import com.meituan.android.msc.yoga.YogaValue;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * 与YogaNode的实现
 *
 */
public class YogaNodeImpl extends YogaNodeCore {

    /**
     * Every layout property and layout result is read from and written to this node. It is fixed
     * at construction.
     */
    private final YogaNode node;

    /**
     * Opaque object held only by the wrapper and never passed to the wrapped node.
     */
    @Nullable
    private Object userData;

    /**
     * Stored only here; the wrapped node never sees it.
     */
    private boolean isVirtual = false;

    /**
     * Holds the value passed to setTag, and -1 until then. setZIndex does not write it.
     */
    private int zIndex = -1;

    public YogaNodeImpl(YogaNode node) {
        this.node = node;
    }

    public YogaNode getNode() {
        return node;
    }

    /**
     * Empty, so calling it has no effect beyond documenting which operations the wrapped node
     * lacks.
     */
    public void warnUnsupported(String name) {
        // no-op hook for calls the delegate does not support
    }

    /**
     * Delegates to removeChildAt, so both removal paths share the same checks and keep both trees
     * in step.
     */
    @Override
    public YogaNodeBase removeChild(int index) {
        return removeChildAt(index);
    }

    /**
     * Always returns 0, since the wrapper exposes no native handle.
     */
    @Override
    public long getNativePointId() {
        warnUnsupported("getNativePointId");
        return 0;
    }

    /**
     * setViewInfo also reaches this method with the view tag.
     */
    @Override
    public void setTag(int tagTransactionID) {
        zIndex = tagTransactionID;
    }

    @Override
    public void setZIndex(int zIndex) {
        warnUnsupported("setZIndex");
    }

    /**
     * Only wrapper children can be attached, because the child's wrapped node must be added to
     * this node's wrapped node.
     */
    @Override
    public void addChildAt(YogaNodeBase child, int index) {
        // A child of any other node type is dropped silently, leaving both trees unchanged.
        if (!(child instanceof YogaNodeImpl)) {
            return;
        }
        YogaNodeImpl implChild = (YogaNodeImpl) child;
        // A node may have only one parent; the caller must detach it with removeChildAt before
        // adding it elsewhere.
        if (implChild.parent != null) {
            throw new IllegalStateException("Child already has a parent, it must be removed first.");
        }
        // The list is created lazily on the first add, so a node with no children never had one
        // allocated.
        if (children == null) {
            children = new ArrayList<>(4);
        }
        // The index must lie between 0 and the current size; otherwise the list throws before the
        // parent link or the wrapped node is touched.
        children.add(index, (YogaNodeImpl) child);
        implChild.parent = this;

        // Uses the same index as the local list, which keeps positions equal in both trees. For
        // example, adding at index 1 to a node with children A and B gives A, new, B in each.
        getNode().addChildAt(implChild.getNode(), index);
    }

    /**
     * The value is stored even though the wrapped node has no counterpart, so isVirtual still
     * reports it back.
     */
    @Override
    public void setIsVirtual(boolean isVirtual) {
        this.isVirtual = isVirtual;
        warnUnsupported("setIsVirtual");
    }

    @Override
    public boolean isVirtual() {
        warnUnsupported("isVirtual");
        return isVirtual;
    }

    /**
     * Returns null, not an empty list, so callers must check for null before iterating.
     */
    @Override
    public List<Integer> getAllSortedDrawingChildrenRNTags() {
        warnUnsupported("getAllSortedDrawingChildrenRNTags");
        return null;
    }

    @Override
    public YogaNodeJNIBase removeChildAt(int index) {
        // A node that never had a child added has no list at all, so any removal fails here rather
        // than with an index error.
        if (children == null) {
            throw new IllegalStateException("Trying to remove a child of a YogaNode that does not have children");
        }

        // The cast holds because addChildAt only ever inserts wrapper nodes. An out-of-range index
        // throws here, before the wrapped node is changed.
        YogaNodeImpl removed = (YogaNodeImpl) children.remove(index);
        // Clearing the link lets the removed node be added to another parent without the check in
        // addChildAt throwing.
        removed.parent = null;
        getNode().removeChildAt(index);

        return removed;
    }

    /**
     * Lays out the whole subtree of the wrapped node. The results are then read through the
     * getLayout methods below.
     */
    @Override
    public void calculateLayout(float width, float height) {
        getNode().calculateLayout(width, height);
    }

    @Override
    public void dirty() {
        getNode().dirty();
    }

    @Override
    public boolean isDirty() {
        return getNode().isDirty();
    }

    @Override
    public void setDirection(YogaDirectionEnum direction) {
        // Each enum-taking setter converts first, so an unmapped constant throws before the
        // wrapped node changes.
        getNode().setDirection(YogaEnumMapper.directionToYoga(direction));
    }

    @Override
    public void setFlexDirection(YogaFlexDirectionEnum flexDirection) {
        getNode().setFlexDirection(YogaEnumMapper.flexDirectionToYoga(flexDirection));
    }

    @Override
    public void setJustifyContent(YogaJustifyEnum justifyContent) {
        getNode().setJustifyContent(YogaEnumMapper.justifyToYoga(justifyContent));
    }

    @Override
    public void setAlignContent(AlignEnum alignContent) {
        getNode().setAlignContent(YogaEnumMapper.alignToYoga(alignContent));
    }

    @Override
    public void setAlignItems(AlignEnum alignItems) {
        getNode().setAlignItems(YogaEnumMapper.alignToYoga(alignItems));
    }

    @Override
    public void setAlignSelf(AlignEnum alignSelf) {
        getNode().setAlignSelf(YogaEnumMapper.alignToYoga(alignSelf));
    }

    @Override
    public PositionTypeEnum getPositionType() {
        // Reads the stored position type back from the wrapped node. A value the mapper does not
        // handle throws rather than returning null.
        return YogaEnumMapper.positionTypeFromYoga(getNode().getPositionType());
    }

    @Override
    public void setPositionType(PositionTypeEnum position) {
        getNode().setPositionType(YogaEnumMapper.positionTypeToYoga(position));
    }

    @Override
    public void setWrap(WrapEnum wrap) {
        getNode().setWrap(YogaEnumMapper.wrapToYoga(wrap));
    }

    @Override
    public void setOverflow(OverflowEnum overflow) {
        getNode().setOverflow(YogaEnumMapper.overflowToYoga(overflow));
    }

    @Override
    public YogaDisplayEnum getDisplay() {
        return YogaEnumMapper.displayFromYoga(getNode().getDisplay());
    }

    @Override
    public void setDisplay(YogaDisplayEnum display) {
        getNode().setDisplay(YogaEnumMapper.displayToYoga(display));
    }

    @Override
    public void setIsRootView(boolean isRootView) {
        // Ignored; isRootView always answers false whatever was set here.
        warnUnsupported("setIsRootView");
    }

    @Override
    public boolean isRootView() {
        warnUnsupported("isRootView");
        return false;
    }

    @Override
    public void setFlexGrow(float flexGrow) {
        getNode().setFlexGrow(flexGrow);
    }

    @Override
    public void setFlexShrink(float flexShrink) {
        getNode().setFlexShrink(flexShrink);
    }

    @Override
    public void setFlexBasis(float flexBasis) {
        getNode().setFlexBasis(flexBasis);
    }

    @Override
    public void setFlex(float flex) {
        getNode().setFlex(flex);
    }

    @Override
    public void setFlexBasisPercent(float percent) {
        getNode().setFlexBasisPercent(percent);
    }

    @Override
    public void setFlexBasisAuto() {
        getNode().setFlexBasisAuto();
    }

    @Override
    public YogaValue getPadding(YogaEdge2 edge) {
        // Reads the style value rather than the computed one, keeping its unit. For example, a
        // padding set with setPaddingPercent of 10 comes back as 10 in PERCENT.
        return YogaEnumMapper.valueFromYoga(getNode().getPadding(YogaEnumMapper.edgeToYoga(edge)));
    }

    @Override
    public void setPadding(YogaEdge2 edge, float padding) {
        getNode().setPadding(YogaEnumMapper.edgeToYoga(edge), padding);
    }

    @Override
    public void setPaddingPercent(YogaEdge2 edge, float percent) {
        getNode().setPaddingPercent(YogaEnumMapper.edgeToYoga(edge), percent);
    }

    @Override
    public void setPaddingAuto(YogaEdge2 edge) {
        // Ignored: the node keeps whatever padding it already had for that edge.
        warnUnsupported("setPaddingAuto");
    }

    @Override
    public YogaValue getMargin(YogaEdge2 edge) {
        return YogaEnumMapper.valueFromYoga(getNode().getMargin(YogaEnumMapper.edgeToYoga(edge)));
    }

    @Override
    public void setMargin(YogaEdge2 edge, float margin) {
        getNode().setMargin(YogaEnumMapper.edgeToYoga(edge), margin);
    }

    @Override
    public void setMarginPercent(YogaEdge2 edge, float percent) {
        getNode().setMarginPercent(YogaEnumMapper.edgeToYoga(edge), percent);
    }

    @Override
    public float getBorder(YogaEdge2 edge) {
        return getNode().getBorder(YogaEnumMapper.edgeToYoga(edge));
    }

    @Override
    public void setBorder(YogaEdge2 edge, float border) {
        getNode().setBorder(YogaEnumMapper.edgeToYoga(edge), border);
    }

    @Override
    public YogaValue getPosition(YogaEdge2 edge) {
        return YogaEnumMapper.valueFromYoga(getNode().getPosition(YogaEnumMapper.edgeToYoga(edge)));
    }

    @Override
    public void setPosition(YogaEdge2 edge, float position) {
        getNode().setPosition(YogaEnumMapper.edgeToYoga(edge), position);
    }

    @Override
    public void setPositionPercent(YogaEdge2 edge, float percent) {
        getNode().setPositionPercent(YogaEnumMapper.edgeToYoga(edge), percent);
    }

    @Override
    public YogaValue getWidth() {
        return YogaEnumMapper.valueFromYoga(getNode().getWidth());
    }

    @Override
    public void setWidth(float width) {
        getNode().setWidth(width);
    }

    @Override
    public void setWidthPercent(float percent) {
        getNode().setWidthPercent(percent);
    }

    @Override
    public void setWidthAuto() {
        getNode().setWidthAuto();
    }

    @Override
    public YogaValue getHeight() {
        return YogaEnumMapper.valueFromYoga(getNode().getHeight());
    }

    @Override
    public void setHeight(float height) {
        getNode().setHeight(height);
    }

    @Override
    public void setHeightPercent(float percent) {
        getNode().setHeightPercent(percent);
    }

    @Override
    public void setHeightAuto() {
        getNode().setHeightAuto();
    }

    @Override
    public void setMinWidth(float minWidth) {
        getNode().setMinWidth(minWidth);
    }

    @Override
    public void setMinWidthPercent(float percentMinWidth) {
        getNode().setMinWidthPercent(percentMinWidth);
    }

    @Override
    public void setMaxWidth(float maxWidth) {
        getNode().setMaxWidth(maxWidth);
    }

    @Override
    public void setMaxWidthPercent(float percentMaxWidth) {
        getNode().setMaxWidthPercent(percentMaxWidth);
    }

    @Override
    public void setMinHeight(float minHeight) {
        getNode().setMinHeight(minHeight);
    }

    @Override
    public void setMinHeightPercent(float percentMinHeight) {
        getNode().setMinHeightPercent(percentMinHeight);
    }

    @Override
    public void setMaxHeight(float maxHeight) {
        getNode().setMaxHeight(maxHeight);
    }

    @Override
    public void setMaxHeightPercent(float percentMaxHeight) {
        getNode().setMaxHeightPercent(percentMaxHeight);
    }

    @Override
    public void setAspectRatio(float aspectRatio) {
        getNode().setAspectRatio(aspectRatio);
    }

    @Override
    public void setMeasureFunction(MeasureFunction measureFunction) {
        // Passing null here hands null to the wrapped node, because the mapper returns null for a
        // null function.
        getNode().setMeasureFunction(YogaEnumMapper.measureFunctionToYoga(this, measureFunction));
    }

    @Override
    public void setBaselineFunction(BaselineFunction baselineFunction) {
        // Follows the same null handling as setMeasureFunction.
        getNode().setBaselineFunction(YogaEnumMapper.baselineFunctionToYoga(this, baselineFunction));
    }

    @Override
    public boolean isMeasureDefined() {
        return getNode().isMeasureDefined();
    }

    @Override
    public void setData(Object object) {
        // Any object, including null, replaces the previous value.
        userData = object;
    }

    @Override
    @Nullable
    public Object getData() {
        return userData;
    }

    @Override
    public float getLayoutX() {
        // Valid only after calculateLayout has run on this node or an ancestor.
        return getNode().getLayoutX();
    }

    @Override
    public float getLayoutY() {
        return getNode().getLayoutY();
    }

    @Override
    public float getLayoutWidth() {
        return getNode().getLayoutWidth();
    }

    @Override
    public float getLayoutHeight() {
        return getNode().getLayoutHeight();
    }

    @Override
    public float getLayoutMargin(YogaEdge2 edge) {
        // Returns the computed margin for the edge after layout, as opposed to the style value
        // from getMargin.
        return getNode().getLayoutMargin(YogaEnumMapper.edgeToYoga(edge));
    }

    @Override
    public float getLayoutPadding(YogaEdge2 edge) {
        return getNode().getLayoutPadding(YogaEnumMapper.edgeToYoga(edge));
    }

    @Override
    public YogaDirectionEnum getLayoutDirection() {
        return YogaEnumMapper.directionFromYoga(getNode().getLayoutDirection());
    }

    @Override
    public boolean hasNewLayout() {
        // Read together with markLayoutSeen to detect layout results not yet consumed.
        return getNode().hasNewLayout();
    }

    @Override
    public void markLayoutSeen() {
        getNode().markLayoutSeen();
    }

    @Override
    public boolean isChildrenWithPositionedChanged() {
        // Always false, and the reset below does nothing, so callers never see a change reported
        // by this node type.
        warnUnsupported("isChildrenWithPositionedChanged");
        return false;
    }

    @Override
    public void resetChildrenWithPositionedChanged() {
        warnUnsupported("resetChildrenWithPositionedChanged");
    }

    @Override
    public void setIdForStyle(String idForStyle) {
        // Style identifiers, class names, inline style and tag name are all ignored by this node
        // type.
        warnUnsupported("setIdForStyle");
    }

    @Override
    public void setClassNames(String classNames) {
        warnUnsupported("setClassNames");
    }

    @Override
    public void setInlineStyle(String inlineStyle) {
        warnUnsupported("setInlineStyle");
    }

    @Override
    public void setViewTagName(String viewTagName) {
        warnUnsupported("setViewTagName");
    }

    @Override
    public void setViewInfo(int viewTag, String idForStyle, String classNames, String inlineStyle, String viewTagName) {
        // Only the view tag is kept; the four style strings are not stored.
        setTag(viewTag);
    }

}
