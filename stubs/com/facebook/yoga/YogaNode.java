/*
 * Stand-in for the layout node of Yoga (com.facebook.yoga:yoga), whose layout runs in the native
 * libyoga, built for Android only. This is a small flexbox layout in plain Java with the members the
 * app calls: flex direction (and reverse), justify-content, align-items/-self (stretch, start, center,
 * end), flex grow/shrink/basis, width/height in points or percent with min/max and aspect ratio,
 * margin/padding/border, relative and absolute position, display none and measure functions for
 * leaves. Lines do not wrap (flex-wrap, align-content and baselines are kept but not laid out).
 */
package com.facebook.yoga;

import java.util.ArrayList;
import java.util.List;

public class YogaNode {

    private static final int LEFT = 0;
    private static final int TOP = 1;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 3;

    private YogaDirection direction = YogaDirection.INHERIT;
    private YogaFlexDirection flexDirection = YogaFlexDirection.COLUMN;
    private YogaJustify justifyContent = YogaJustify.FLEX_START;
    private YogaAlign alignItems = YogaAlign.STRETCH;
    private YogaAlign alignSelf = YogaAlign.AUTO;
    private YogaAlign alignContent = YogaAlign.FLEX_START;
    private YogaPositionType positionType = YogaPositionType.RELATIVE;
    private YogaWrap wrap = YogaWrap.NO_WRAP;
    private YogaOverflow overflow = YogaOverflow.VISIBLE;
    private YogaDisplay display = YogaDisplay.FLEX;
    private float flex = Float.NaN;
    private float flexGrow = Float.NaN;
    private float flexShrink = Float.NaN;
    private YogaValue flexBasis = YogaValue.AUTO;
    private final YogaValue[] margin = edges();
    private final YogaValue[] padding = edges();
    private final YogaValue[] position = edges();
    private final float[] border = new float[YogaEdge.values().length];
    private YogaValue width = YogaValue.AUTO;
    private YogaValue height = YogaValue.AUTO;
    private YogaValue minWidth = YogaValue.UNDEFINED;
    private YogaValue minHeight = YogaValue.UNDEFINED;
    private YogaValue maxWidth = YogaValue.UNDEFINED;
    private YogaValue maxHeight = YogaValue.UNDEFINED;
    private float aspectRatio = Float.NaN;

    private YogaMeasureFunction measureFunction;
    private YogaBaselineFunction baselineFunction;
    private Object data;
    private final List<YogaNode> children = new ArrayList<>();
    private YogaNode owner;
    private boolean dirty;
    private boolean hasNewLayout = true;

    private float layoutX;
    private float layoutY;
    private float layoutWidth = Float.NaN;
    private float layoutHeight = Float.NaN;
    private YogaDirection layoutDirection = YogaDirection.LTR;
    private final float[] layoutMargin = new float[4];
    private final float[] layoutPadding = new float[4];
    private final float[] layoutBorder = new float[4];

    private float flexMain;
    private float flexCross;

    public YogaNode() {
        java.util.Arrays.fill(border, Float.NaN);
    }

    private static YogaValue[] edges() {
        YogaValue[] values = new YogaValue[YogaEdge.values().length];
        java.util.Arrays.fill(values, YogaValue.UNDEFINED);
        return values;
    }

    // ---- tree ----

    public int getChildCount() {
        return children.size();
    }

    public YogaNode getChildAt(int i) {
        return children.get(i);
    }

    public void addChildAt(YogaNode child, int i) {
        if (child.owner != null) {
            throw new IllegalStateException("Child already has a parent, it must be removed first.");
        }
        children.add(i, child);
        child.owner = this;
        dirty();
    }

    public YogaNode removeChildAt(int i) {
        YogaNode child = children.remove(i);
        child.owner = null;
        dirty();
        return child;
    }

    public int indexOf(YogaNode child) {
        return children.indexOf(child);
    }

    public YogaNode getParent() {
        return owner;
    }

    /**
     * Marks this node and its owners up to the first one already dirty. Any node may call it here,
     * while Yoga asserts that a node marked dirty by hand has a measure function.
     */
    public void dirty() {
        for (YogaNode node = this; node != null && !node.dirty; node = node.owner) {
            node.dirty = true;
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean hasNewLayout() {
        return hasNewLayout;
    }

    public void markLayoutSeen() {
        hasNewLayout = false;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    // ---- style ----

    public void setDirection(YogaDirection direction) {
        this.direction = direction;
        dirty();
    }

    public void setFlexDirection(YogaFlexDirection flexDirection) {
        this.flexDirection = flexDirection;
        dirty();
    }

    public void setJustifyContent(YogaJustify justifyContent) {
        this.justifyContent = justifyContent;
        dirty();
    }

    public void setAlignItems(YogaAlign alignItems) {
        this.alignItems = alignItems;
        dirty();
    }

    public void setAlignSelf(YogaAlign alignSelf) {
        this.alignSelf = alignSelf;
        dirty();
    }

    public void setAlignContent(YogaAlign alignContent) {
        this.alignContent = alignContent;
        dirty();
    }

    public YogaPositionType getPositionType() {
        return positionType;
    }

    public void setPositionType(YogaPositionType positionType) {
        this.positionType = positionType;
        dirty();
    }

    public void setWrap(YogaWrap wrap) {
        this.wrap = wrap;
        dirty();
    }

    public void setOverflow(YogaOverflow overflow) {
        this.overflow = overflow;
        dirty();
    }

    public YogaDisplay getDisplay() {
        return display;
    }

    public void setDisplay(YogaDisplay display) {
        this.display = display;
        dirty();
    }

    public void setFlex(float flex) {
        this.flex = flex;
        dirty();
    }

    public void setFlexGrow(float flexGrow) {
        this.flexGrow = flexGrow;
        dirty();
    }

    public void setFlexShrink(float flexShrink) {
        this.flexShrink = flexShrink;
        dirty();
    }

    public void setFlexBasis(float flexBasis) {
        this.flexBasis = points(flexBasis);
        dirty();
    }

    public void setFlexBasisPercent(float percent) {
        this.flexBasis = percent(percent);
        dirty();
    }

    public void setFlexBasisAuto() {
        this.flexBasis = YogaValue.AUTO;
        dirty();
    }

    public YogaValue getMargin(YogaEdge edge) {
        return margin[edge.ordinal()];
    }

    public void setMargin(YogaEdge edge, float value) {
        margin[edge.ordinal()] = points(value);
        dirty();
    }

    public void setMarginPercent(YogaEdge edge, float percent) {
        margin[edge.ordinal()] = percent(percent);
        dirty();
    }

    public void setMarginAuto(YogaEdge edge) {
        margin[edge.ordinal()] = YogaValue.AUTO;
        dirty();
    }

    public YogaValue getPadding(YogaEdge edge) {
        return padding[edge.ordinal()];
    }

    public void setPadding(YogaEdge edge, float value) {
        padding[edge.ordinal()] = points(value);
        dirty();
    }

    public void setPaddingPercent(YogaEdge edge, float percent) {
        padding[edge.ordinal()] = percent(percent);
        dirty();
    }

    public float getBorder(YogaEdge edge) {
        return border[edge.ordinal()];
    }

    public void setBorder(YogaEdge edge, float value) {
        border[edge.ordinal()] = value;
        dirty();
    }

    public YogaValue getPosition(YogaEdge edge) {
        return position[edge.ordinal()];
    }

    public void setPosition(YogaEdge edge, float value) {
        position[edge.ordinal()] = points(value);
        dirty();
    }

    public void setPositionPercent(YogaEdge edge, float percent) {
        position[edge.ordinal()] = percent(percent);
        dirty();
    }

    public YogaValue getWidth() {
        return width;
    }

    public void setWidth(float value) {
        width = points(value);
        dirty();
    }

    public void setWidthPercent(float percent) {
        width = percent(percent);
        dirty();
    }

    public void setWidthAuto() {
        width = YogaValue.AUTO;
        dirty();
    }

    public YogaValue getHeight() {
        return height;
    }

    public void setHeight(float value) {
        height = points(value);
        dirty();
    }

    public void setHeightPercent(float percent) {
        height = percent(percent);
        dirty();
    }

    public void setHeightAuto() {
        height = YogaValue.AUTO;
        dirty();
    }

    public void setMinWidth(float value) {
        minWidth = points(value);
        dirty();
    }

    public void setMinWidthPercent(float percent) {
        minWidth = percent(percent);
        dirty();
    }

    public void setMinHeight(float value) {
        minHeight = points(value);
        dirty();
    }

    public void setMinHeightPercent(float percent) {
        minHeight = percent(percent);
        dirty();
    }

    public void setMaxWidth(float value) {
        maxWidth = points(value);
        dirty();
    }

    public void setMaxWidthPercent(float percent) {
        maxWidth = percent(percent);
        dirty();
    }

    public void setMaxHeight(float value) {
        maxHeight = points(value);
        dirty();
    }

    public void setMaxHeightPercent(float percent) {
        maxHeight = percent(percent);
        dirty();
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        dirty();
    }

    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        this.measureFunction = measureFunction;
        dirty();
    }

    public void setBaselineFunction(YogaBaselineFunction baselineFunction) {
        this.baselineFunction = baselineFunction;
    }

    public boolean isMeasureDefined() {
        return measureFunction != null;
    }

    private static YogaValue points(float value) {
        return Float.isNaN(value) ? YogaValue.UNDEFINED : new YogaValue(value, YogaUnit.POINT);
    }

    private static YogaValue percent(float value) {
        return Float.isNaN(value) ? YogaValue.UNDEFINED : new YogaValue(value, YogaUnit.PERCENT);
    }

    // ---- layout results ----

    public float getLayoutX() {
        return layoutX;
    }

    public float getLayoutY() {
        return layoutY;
    }

    public float getLayoutWidth() {
        return layoutWidth;
    }

    public float getLayoutHeight() {
        return layoutHeight;
    }

    public float getLayoutMargin(YogaEdge edge) {
        return layoutEdge(layoutMargin, edge);
    }

    public float getLayoutPadding(YogaEdge edge) {
        return layoutEdge(layoutPadding, edge);
    }

    public YogaDirection getLayoutDirection() {
        return layoutDirection;
    }

    private float layoutEdge(float[] values, YogaEdge edge) {
        boolean rtl = layoutDirection == YogaDirection.RTL;
        switch (edge) {
            case LEFT:
                return values[LEFT];
            case TOP:
                return values[TOP];
            case RIGHT:
                return values[RIGHT];
            case BOTTOM:
                return values[BOTTOM];
            case START:
                return values[rtl ? RIGHT : LEFT];
            case END:
                return values[rtl ? LEFT : RIGHT];
            // A shorthand edge (HORIZONTAL, VERTICAL, ALL) gives NaN here, where Yoga asserts
            // instead.
            default:
                return Float.NaN;
        }
    }

    // ---- layout ----

    /**
     * Lays out this tree in the given owner size (NaN: none); a node without a style size fills it.
     */
    public void calculateLayout(float ownerWidth, float ownerHeight) {
        float w = resolve(width, ownerWidth);
        float h = resolve(height, ownerHeight);
        float mw = resolve(maxWidth, ownerWidth);
        float mh = resolve(maxHeight, ownerHeight);
        float availW = Float.isNaN(w) ? (Float.isNaN(mw) ? ownerWidth : mw) : w;
        float availH = Float.isNaN(h) ? (Float.isNaN(mh) ? ownerHeight : mh) : h;
        if (Float.isNaN(w) && Float.isNaN(mw)) {
            w = ownerWidth;
        }
        if (Float.isNaN(h) && Float.isNaN(mh)) {
            h = ownerHeight;
        }
        boolean rtl = direction == YogaDirection.RTL;
        layoutMargin[LEFT] = edgeLength(margin, LEFT, rtl, ownerWidth);
        layoutMargin[TOP] = edgeLength(margin, TOP, rtl, ownerWidth);
        layoutMargin[RIGHT] = edgeLength(margin, RIGHT, rtl, ownerWidth);
        layoutMargin[BOTTOM] = edgeLength(margin, BOTTOM, rtl, ownerWidth);
        layoutNode(w, h, availW, availH, ownerWidth, ownerHeight, YogaDirection.LTR);
        layoutX = layoutMargin[LEFT];
        layoutY = layoutMargin[TOP];
    }

    private void layoutNode(float w, float h, float availW, float availH, float ownerW, float ownerH, YogaDirection ownerDirection) {
        layoutDirection = direction == YogaDirection.INHERIT ? ownerDirection : direction;
        boolean rtl = layoutDirection == YogaDirection.RTL;
        // Each call of calculateLayout lays out every node again, dirty or not, because nothing is
        // cached; Yoga reuses cached results for nodes that are not dirty.
        dirty = false;
        hasNewLayout = true;
        for (int e = LEFT; e <= BOTTOM; e++) {
            layoutPadding[e] = edgeLength(padding, e, rtl, ownerW);
            layoutBorder[e] = edgeBorder(e, rtl);
        }
        if (display == YogaDisplay.NONE) {
            layoutWidth = 0;
            layoutHeight = 0;
            return;
        }
        if (Float.isNaN(w)) {
            w = resolve(width, ownerW);
        }
        if (Float.isNaN(h)) {
            h = resolve(height, ownerH);
        }
        if (!Float.isNaN(aspectRatio) && aspectRatio > 0) {
            if (!Float.isNaN(w) && Float.isNaN(h)) {
                h = w / aspectRatio;
            } else if (Float.isNaN(w) && !Float.isNaN(h)) {
                w = h * aspectRatio;
            }
        }
        w = clamp(w, resolve(minWidth, ownerW), resolve(maxWidth, ownerW));
        h = clamp(h, resolve(minHeight, ownerH), resolve(maxHeight, ownerH));
        float pbH = layoutPadding[LEFT] + layoutPadding[RIGHT] + layoutBorder[LEFT] + layoutBorder[RIGHT];
        float pbV = layoutPadding[TOP] + layoutPadding[BOTTOM] + layoutBorder[TOP] + layoutBorder[BOTTOM];

        // A measure function is used only while the node has no children. With children it is
        // ignored and the node is laid out as a container, whereas Yoga refuses to insert a child
        // into a node that has a measure function.
        if (measureFunction != null && children.isEmpty()) {
            if (Float.isNaN(w) || Float.isNaN(h)) {
                float innerW = Float.isNaN(w) ? availW - pbH : w - pbH;
                float innerH = Float.isNaN(h) ? availH - pbV : h - pbV;
                YogaMeasureMode widthMode = !Float.isNaN(w) ? YogaMeasureMode.EXACTLY
                        : !Float.isNaN(availW) ? YogaMeasureMode.AT_MOST : YogaMeasureMode.UNDEFINED;
                YogaMeasureMode heightMode = !Float.isNaN(h) ? YogaMeasureMode.EXACTLY
                        : !Float.isNaN(availH) ? YogaMeasureMode.AT_MOST : YogaMeasureMode.UNDEFINED;
                long measured = measureFunction.measure(this, Math.max(0, innerW), widthMode, Math.max(0, innerH), heightMode);
                if (Float.isNaN(w)) {
                    w = clamp(YogaMeasureOutput.getWidth(measured) + pbH, resolve(minWidth, ownerW), resolve(maxWidth, ownerW));
                }
                if (Float.isNaN(h)) {
                    h = clamp(YogaMeasureOutput.getHeight(measured) + pbV, resolve(minHeight, ownerH), resolve(maxHeight, ownerH));
                }
            }
            layoutWidth = w;
            layoutHeight = h;
            return;
        }

        boolean row = flexDirection == YogaFlexDirection.ROW || flexDirection == YogaFlexDirection.ROW_REVERSE;
        boolean reverse = (flexDirection == YogaFlexDirection.ROW_REVERSE || flexDirection == YogaFlexDirection.COLUMN_REVERSE)
                != (row && rtl);
        int mainStart = row ? LEFT : TOP;
        int mainEnd = row ? RIGHT : BOTTOM;
        int crossStart = row ? TOP : LEFT;
        int crossEnd = row ? BOTTOM : RIGHT;
        float pbMainStart = layoutPadding[mainStart] + layoutBorder[mainStart];
        float pbMainEnd = layoutPadding[mainEnd] + layoutBorder[mainEnd];
        float pbCrossStart = layoutPadding[crossStart] + layoutBorder[crossStart];
        float pbCrossEnd = layoutPadding[crossEnd] + layoutBorder[crossEnd];
        float mainSize = row ? w : h;
        float crossSize = row ? h : w;
        float innerMain = mainSize - pbMainStart - pbMainEnd;
        float innerCross = crossSize - pbCrossStart - pbCrossEnd;
        float innerAvailMain = (Float.isNaN(mainSize) ? (row ? availW : availH) : mainSize) - pbMainStart - pbMainEnd;
        float innerAvailCross = (Float.isNaN(crossSize) ? (row ? availH : availW) : crossSize) - pbCrossStart - pbCrossEnd;
        float innerW = w - pbH;
        float innerH = h - pbV;

        List<YogaNode> flow = new ArrayList<>();
        float used = 0;
        float totalGrow = 0;
        float totalShrink = 0;
        for (YogaNode child : children) {
            if (child.display == YogaDisplay.NONE) {
                // Only the hidden child itself is zeroed, since layoutNode returns early for
                // display none. Its descendants keep their last layout, while Yoga zeroes the
                // whole hidden subtree.
                child.layoutNode(0, 0, 0, 0, 0, 0, layoutDirection);
                child.layoutX = 0;
                child.layoutY = 0;
                continue;
            }
            if (child.positionType == YogaPositionType.ABSOLUTE) {
                continue;
            }
            flow.add(child);
            child.setLayoutMargins(innerW, layoutDirection);
            float childMarginMain = child.layoutMargin[mainStart] + child.layoutMargin[mainEnd];
            float childMarginCross = child.layoutMargin[crossStart] + child.layoutMargin[crossEnd];
            float basis = resolve(child.flexBasis, innerMain);
            if (Float.isNaN(basis) && child.flexBasis.unit == YogaUnit.AUTO && !Float.isNaN(child.flex) && child.flex > 0) {
                basis = 0;
            }
            if (Float.isNaN(basis)) {
                basis = resolve(row ? child.width : child.height, innerMain);
            }
            if (Float.isNaN(basis)) {
                float stretched = child.stretchedCross(this, innerCross - childMarginCross, row);
                float crossAvail = Float.isNaN(stretched) ? innerAvailCross - childMarginCross : stretched;
                float mainAvail = innerAvailMain - childMarginMain;
                if (row) {
                    child.layoutNode(Float.NaN, stretched, mainAvail, crossAvail, innerW, innerH, layoutDirection);
                    basis = child.layoutWidth;
                } else {
                    child.layoutNode(stretched, Float.NaN, crossAvail, mainAvail, innerW, innerH, layoutDirection);
                    basis = child.layoutHeight;
                }
            }
            basis = row ? clamp(basis, resolve(child.minWidth, innerW), resolve(child.maxWidth, innerW))
                    : clamp(basis, resolve(child.minHeight, innerH), resolve(child.maxHeight, innerH));
            child.flexMain = basis;
            used += basis + childMarginMain;
            totalGrow += child.resolvedGrow();
            totalShrink += child.resolvedShrink() * basis;
        }

        // Free space is shared out once, by grow factors or by shrink factors scaled by basis. If
        // a child's share is later clamped by its own min or max in layoutNode, the difference is
        // not passed on to its siblings, whereas Yoga freezes such children and shares the space
        // again.
        if (!Float.isNaN(innerMain)) {
            float remaining = innerMain - used;
            if (remaining > 0 && totalGrow > 0) {
                for (YogaNode child : flow) {
                    child.flexMain += remaining * child.resolvedGrow() / totalGrow;
                }
            } else if (remaining < 0 && totalShrink > 0) {
                for (YogaNode child : flow) {
                    child.flexMain = Math.max(0, child.flexMain + remaining * child.resolvedShrink() * child.flexMain / totalShrink);
                }
            }
        }

        float maxCross = 0;
        used = 0;
        for (YogaNode child : flow) {
            float childMarginCross = child.layoutMargin[crossStart] + child.layoutMargin[crossEnd];
            child.flexCross = child.stretchedCross(this, innerCross - childMarginCross, row);
            float crossAvail = Float.isNaN(child.flexCross) ? innerAvailCross - childMarginCross : child.flexCross;
            if (row) {
                child.layoutNode(child.flexMain, child.flexCross, child.flexMain, crossAvail, innerW, innerH, layoutDirection);
            } else {
                child.layoutNode(child.flexCross, child.flexMain, crossAvail, child.flexMain, innerW, innerH, layoutDirection);
            }
            maxCross = Math.max(maxCross, (row ? child.layoutHeight : child.layoutWidth) + childMarginCross);
            used += (row ? child.layoutWidth : child.layoutHeight) + child.layoutMargin[mainStart] + child.layoutMargin[mainEnd];
        }

        if (Float.isNaN(mainSize)) {
            mainSize = row ? clamp(used + pbH, resolve(minWidth, ownerW), resolve(maxWidth, ownerW))
                    : clamp(used + pbV, resolve(minHeight, ownerH), resolve(maxHeight, ownerH));
            innerMain = mainSize - pbMainStart - pbMainEnd;
        }
        if (Float.isNaN(crossSize)) {
            crossSize = row ? clamp(maxCross + pbV, resolve(minHeight, ownerH), resolve(maxHeight, ownerH))
                    : clamp(maxCross + pbH, resolve(minWidth, ownerW), resolve(maxWidth, ownerW));
            innerCross = crossSize - pbCrossStart - pbCrossEnd;
            for (YogaNode child : flow) {
                if (Float.isNaN(child.flexCross)) {
                    float stretched = child.stretchedCross(this, innerCross - child.layoutMargin[crossStart] - child.layoutMargin[crossEnd], row);
                    if (!Float.isNaN(stretched)) {
                        child.flexCross = stretched;
                        float childMain = row ? child.layoutWidth : child.layoutHeight;
                        if (row) {
                            child.layoutNode(childMain, stretched, childMain, stretched, innerW, innerH, layoutDirection);
                        } else {
                            child.layoutNode(stretched, childMain, stretched, childMain, innerW, innerH, layoutDirection);
                        }
                    }
                }
            }
        }
        layoutWidth = row ? mainSize : crossSize;
        layoutHeight = row ? crossSize : mainSize;
        innerW = layoutWidth - pbH;
        innerH = layoutHeight - pbV;

        float free = innerMain - used;
        int count = flow.size();
        float lead = 0;
        float between = 0;
        switch (justifyContent) {
            case CENTER:
                lead = free / 2;
                break;
            case FLEX_END:
                lead = free;
                break;
            case SPACE_BETWEEN:
                between = count > 1 && free > 0 ? free / (count - 1) : 0;
                break;
            case SPACE_AROUND:
                between = count > 0 && free > 0 ? free / count : 0;
                lead = between / 2;
                break;
            case SPACE_EVENLY:
                between = free > 0 ? free / (count + 1) : 0;
                lead = between;
                break;
            default:
                break;
        }

        float pos = reverse ? mainSize - pbMainEnd - lead : pbMainStart + lead;
        for (YogaNode child : flow) {
            float childMain = row ? child.layoutWidth : child.layoutHeight;
            float childCross = row ? child.layoutHeight : child.layoutWidth;
            float mainPos;
            if (reverse) {
                mainPos = pos - child.layoutMargin[mainEnd] - childMain;
                pos = mainPos - child.layoutMargin[mainStart] - between;
            } else {
                mainPos = pos + child.layoutMargin[mainStart];
                pos = mainPos + childMain + child.layoutMargin[mainEnd] + between;
            }
            YogaAlign align = child.alignSelf == YogaAlign.AUTO ? alignItems : child.alignSelf;
            float crossPos;
            if (align == YogaAlign.CENTER) {
                crossPos = pbCrossStart + child.layoutMargin[crossStart]
                        + (innerCross - childCross - child.layoutMargin[crossStart] - child.layoutMargin[crossEnd]) / 2;
            } else if (align == YogaAlign.FLEX_END) {
                crossPos = crossSize - pbCrossEnd - child.layoutMargin[crossEnd] - childCross;
            } else {
                crossPos = pbCrossStart + child.layoutMargin[crossStart];
            }
            child.layoutX = row ? mainPos : crossPos;
            child.layoutY = row ? crossPos : mainPos;
            child.applyRelativeOffset(innerW, innerH);
        }

        for (YogaNode child : children) {
            if (child.positionType == YogaPositionType.ABSOLUTE && child.display != YogaDisplay.NONE) {
                layoutAbsoluteChild(child);
            }
        }
    }

    private void layoutAbsoluteChild(YogaNode child) {
        boolean rtl = layoutDirection == YogaDirection.RTL;
        float boxW = layoutWidth - layoutBorder[LEFT] - layoutBorder[RIGHT];
        float boxH = layoutHeight - layoutBorder[TOP] - layoutBorder[BOTTOM];
        child.setLayoutMargins(boxW, layoutDirection);
        float left = edgeLength(child.position, LEFT, rtl, boxW, Float.NaN);
        float right = edgeLength(child.position, RIGHT, rtl, boxW, Float.NaN);
        float top = edgeLength(child.position, TOP, rtl, boxH, Float.NaN);
        float bottom = edgeLength(child.position, BOTTOM, rtl, boxH, Float.NaN);
        float marginH = child.layoutMargin[LEFT] + child.layoutMargin[RIGHT];
        float marginV = child.layoutMargin[TOP] + child.layoutMargin[BOTTOM];
        float w = resolve(child.width, boxW);
        float h = resolve(child.height, boxH);
        if (Float.isNaN(w) && !Float.isNaN(left) && !Float.isNaN(right)) {
            w = boxW - left - right - marginH;
        }
        if (Float.isNaN(h) && !Float.isNaN(top) && !Float.isNaN(bottom)) {
            h = boxH - top - bottom - marginV;
        }
        child.layoutNode(w, h, boxW - marginH, boxH - marginV, boxW, boxH, layoutDirection);
        if (!Float.isNaN(left)) {
            child.layoutX = layoutBorder[LEFT] + left + child.layoutMargin[LEFT];
        } else if (!Float.isNaN(right)) {
            child.layoutX = layoutWidth - layoutBorder[RIGHT] - right - child.layoutMargin[RIGHT] - child.layoutWidth;
        } else {
            child.layoutX = layoutBorder[LEFT] + layoutPadding[LEFT] + child.layoutMargin[LEFT];
        }
        if (!Float.isNaN(top)) {
            child.layoutY = layoutBorder[TOP] + top + child.layoutMargin[TOP];
        } else if (!Float.isNaN(bottom)) {
            child.layoutY = layoutHeight - layoutBorder[BOTTOM] - bottom - child.layoutMargin[BOTTOM] - child.layoutHeight;
        } else {
            child.layoutY = layoutBorder[TOP] + layoutPadding[TOP] + child.layoutMargin[TOP];
        }
    }

    /**
     * The cross size a child is stretched to in its owner, or NaN when it keeps its own size.
     */
    private float stretchedCross(YogaNode owner, float available, boolean ownerIsRow) {
        YogaAlign align = alignSelf == YogaAlign.AUTO ? owner.alignItems : alignSelf;
        YogaValue crossStyle = ownerIsRow ? height : width;
        if (align != YogaAlign.STRETCH || crossStyle.unit == YogaUnit.POINT || crossStyle.unit == YogaUnit.PERCENT
                || Float.isNaN(available)) {
            return Float.NaN;
        }
        return Math.max(0, available);
    }

    private void setLayoutMargins(float ownerInnerWidth, YogaDirection ownerDirection) {
        boolean rtl = (direction == YogaDirection.INHERIT ? ownerDirection : direction) == YogaDirection.RTL;
        for (int e = LEFT; e <= BOTTOM; e++) {
            layoutMargin[e] = edgeLength(margin, e, rtl, ownerInnerWidth);
        }
    }

    private void applyRelativeOffset(float ownerInnerWidth, float ownerInnerHeight) {
        boolean rtl = layoutDirection == YogaDirection.RTL;
        float left = edgeLength(position, LEFT, rtl, ownerInnerWidth, Float.NaN);
        float right = edgeLength(position, RIGHT, rtl, ownerInnerWidth, Float.NaN);
        float top = edgeLength(position, TOP, rtl, ownerInnerHeight, Float.NaN);
        float bottom = edgeLength(position, BOTTOM, rtl, ownerInnerHeight, Float.NaN);
        layoutX += !Float.isNaN(left) ? left : !Float.isNaN(right) ? -right : 0;
        layoutY += !Float.isNaN(top) ? top : !Float.isNaN(bottom) ? -bottom : 0;
    }

    private float resolvedGrow() {
        if (!Float.isNaN(flexGrow)) {
            return flexGrow;
        }
        return !Float.isNaN(flex) && flex > 0 ? flex : 0;
    }

    private float resolvedShrink() {
        if (!Float.isNaN(flexShrink)) {
            return flexShrink;
        }
        return !Float.isNaN(flex) && flex < 0 ? -flex : 0;
    }

    private float edgeBorder(int physical, boolean rtl) {
        for (YogaEdge edge : edgeOrder(physical, rtl)) {
            float value = border[edge.ordinal()];
            if (!Float.isNaN(value)) {
                return value;
            }
        }
        return 0;
    }

    private static float edgeLength(YogaValue[] values, int physical, boolean rtl, float reference) {
        return edgeLength(values, physical, rtl, reference, 0);
    }

    private static float edgeLength(YogaValue[] values, int physical, boolean rtl, float reference, float fallback) {
        for (YogaEdge edge : edgeOrder(physical, rtl)) {
            YogaValue value = values[edge.ordinal()];
            if (value.unit != YogaUnit.UNDEFINED) {
                float resolved = resolve(value, reference);
                // An auto margin resolves to NaN and so falls back to 0 here. It takes no free
                // space and does not stop stretching, whereas Yoga gives auto margins the free
                // space on both axes.
                return Float.isNaN(resolved) ? fallback : resolved;
            }
        }
        return fallback;
    }

    private static YogaEdge[] edgeOrder(int physical, boolean rtl) {
        switch (physical) {
            case LEFT:
                return new YogaEdge[]{YogaEdge.LEFT, rtl ? YogaEdge.END : YogaEdge.START, YogaEdge.HORIZONTAL, YogaEdge.ALL};
            case RIGHT:
                return new YogaEdge[]{YogaEdge.RIGHT, rtl ? YogaEdge.START : YogaEdge.END, YogaEdge.HORIZONTAL, YogaEdge.ALL};
            case TOP:
                return new YogaEdge[]{YogaEdge.TOP, YogaEdge.VERTICAL, YogaEdge.ALL};
            default:
                return new YogaEdge[]{YogaEdge.BOTTOM, YogaEdge.VERTICAL, YogaEdge.ALL};
        }
    }

    private static float resolve(YogaValue value, float reference) {
        if (value.unit == YogaUnit.POINT) {
            return value.value;
        }
        if (value.unit == YogaUnit.PERCENT) {
            return Float.isNaN(reference) ? Float.NaN : value.value * reference / 100f;
        }
        return Float.NaN;
    }

    private static float clamp(float value, float min, float max) {
        if (Float.isNaN(value)) {
            return value;
        }
        if (!Float.isNaN(max) && value > max) {
            value = max;
        }
        if (!Float.isNaN(min) && value < min) {
            value = min;
        }
        return value;
    }
}
