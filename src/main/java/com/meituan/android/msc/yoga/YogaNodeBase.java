/*
 * Declares the whole contract of a layout node: building and reading the child tree, setting
 * flexbox style, running a layout and reading back its results, plus dirty flags and per-view
 * style data. Style lengths come as point, percent and sometimes auto setters, while getWidth,
 * getHeight, getPadding, getMargin and getPosition return a YogaValue that carries the unit. Leaf
 * sizing is handed in through setMeasureFunction and setBaselineFunction.
 */
package com.meituan.android.msc.yoga;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The layout node a shadow node owns. The implementation (uimanager.yoga.YogaNodeImpl) forwards to
 * the flexbox engine; callers only see this type.
 */
public abstract class YogaNodeBase {

    /**
     * In YogaNodeJNIBase, a node with no children list counts 0.
     */
    public abstract int getChildCount();

    /**
     * In YogaNodeJNIBase this throws IllegalStateException when no children list exists, rather
     * than an index error.
     */
    public abstract YogaNodeBase getChildAt(int index);

    @Nullable
    public abstract YogaNodeBase getParent();

    /**
     * Returns -1 when the child is absent, and in YogaNodeJNIBase also when no children list
     * exists.
     */
    public abstract int indexOf(YogaNodeBase child);

    public abstract YogaNodeBase removeChild(int index);
    public abstract long getNativePointId();
    public abstract void setTag(int tagTransactionID);
    public abstract void setZIndex(int zIndex);
    public abstract void addChildAt(YogaNodeBase child, int index);
    public abstract void setIsVirtual(boolean isVirtual);
    public abstract boolean isVirtual();
    public abstract List<Integer> getAllSortedDrawingChildrenRNTags();
    /**
     * YogaNodeJNIBase narrows the return type to YogaNodeJNIBase.
     */
    public abstract YogaNodeBase removeChildAt(int index);
    public abstract void calculateLayout(float width, float height);
    public abstract void dirty();
    public abstract boolean isDirty();
    public abstract void setDirection(YogaDirectionEnum direction);
    public abstract void setFlexDirection(YogaFlexDirectionEnum flexDirection);
    public abstract void setJustifyContent(YogaJustifyEnum justifyContent);
    public abstract void setAlignContent(AlignEnum alignContent);
    public abstract void setAlignItems(AlignEnum alignItems);
    public abstract void setAlignSelf(AlignEnum alignSelf);
    public abstract PositionTypeEnum getPositionType();
    public abstract void setPositionType(PositionTypeEnum position);
    public abstract void setWrap(WrapEnum wrap);
    public abstract void setOverflow(OverflowEnum overflow);
    public abstract YogaDisplayEnum getDisplay();
    public abstract void setDisplay(YogaDisplayEnum display);
    public abstract void setIsRootView(boolean isRootView);
    public abstract boolean isRootView();
    public abstract void setFlexGrow(float flexGrow);
    public abstract void setFlexShrink(float flexShrink);
    public abstract void setFlexBasis(float flexBasis);
    public abstract void setFlex(float flex);
    public abstract void setFlexBasisPercent(float percent);
    public abstract void setFlexBasisAuto();
    /**
     * The returned YogaValue compares by unit alone when it is UNDEFINED or AUTO, so its NaN value
     * plays no part in equals.
     */
    public abstract YogaValue getPadding(YogaEdge2 edge);
    public abstract void setPadding(YogaEdge2 edge, float padding);
    public abstract void setPaddingPercent(YogaEdge2 edge, float percent);
    public abstract void setPaddingAuto(YogaEdge2 edge);
    public abstract YogaValue getMargin(YogaEdge2 edge);
    public abstract void setMargin(YogaEdge2 edge, float margin);
    public abstract void setMarginPercent(YogaEdge2 edge, float percent);
    /**
     * Unlike padding and margin, the border comes back as a bare float with no unit.
     */
    public abstract float getBorder(YogaEdge2 edge);
    public abstract void setBorder(YogaEdge2 edge, float border);
    public abstract YogaValue getPosition(YogaEdge2 edge);
    public abstract void setPosition(YogaEdge2 edge, float position);
    public abstract void setPositionPercent(YogaEdge2 edge, float percent);
    public abstract YogaValue getWidth();
    public abstract void setWidth(float width);
    public abstract void setWidthPercent(float percent);
    public abstract void setWidthAuto();
    public abstract YogaValue getHeight();
    public abstract void setHeight(float height);
    public abstract void setHeightPercent(float percent);
    public abstract void setHeightAuto();
    public abstract void setMinWidth(float minWidth);
    public abstract void setMinWidthPercent(float percentMinWidth);
    public abstract void setMaxWidth(float maxWidth);
    public abstract void setMaxWidthPercent(float percentMaxWidth);
    public abstract void setMinHeight(float minHeight);
    public abstract void setMinHeightPercent(float percentMinHeight);
    public abstract void setMaxHeight(float maxHeight);
    public abstract void setMaxHeightPercent(float percentMaxHeight);
    public abstract void setAspectRatio(float aspectRatio);
    /**
     * The function's long result packs width and height as YogaMeasureOutput.make does, and
     * getWidth and getHeight of that class unpack it.
     */
    public abstract void setMeasureFunction(MeasureFunction measureFunction);
    public abstract void setBaselineFunction(BaselineFunction baselineFunction);
    public abstract boolean isMeasureDefined();
    public abstract void setData(Object object);
    public abstract float getLayoutX();
    public abstract float getLayoutY();
    public abstract float getLayoutWidth();
    public abstract float getLayoutHeight();
    public abstract float getLayoutMargin(YogaEdge2 edge);
    public abstract float getLayoutPadding(YogaEdge2 edge);
    public abstract YogaDirectionEnum getLayoutDirection();
    public abstract boolean hasNewLayout();
    public abstract void markLayoutSeen();
    public abstract boolean isChildrenWithPositionedChanged();
    public abstract void resetChildrenWithPositionedChanged();
    public abstract void setIdForStyle(String idForStyle);
    public abstract void setClassNames(String classNames);
    public abstract void setInlineStyle(String inlineStyle);
    public abstract void setViewTagName(String viewTagName);
    public abstract void setViewInfo(int viewTag, String idForStyle, String classNames, String inlineStyle, String viewTagName);
    @Nullable
    public abstract Object getData();
}
