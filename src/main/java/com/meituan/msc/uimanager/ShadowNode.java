package com.meituan.msc.uimanager;

import android.view.View;

import com.facebook.yoga.YogaNodeFactory;
import com.meituan.android.msc.csslib.CSSParserNative;
import com.meituan.android.msc.yoga.AlignEnum;
import com.meituan.android.msc.yoga.MeasureFunction;
import com.meituan.android.msc.yoga.PositionTypeEnum;
import com.meituan.android.msc.yoga.YogaDisplayEnum;
import com.meituan.android.msc.yoga.YogaEdge2;
import com.meituan.android.msc.yoga.YogaFlexDirectionEnum;
import com.meituan.android.msc.yoga.YogaJustifyEnum;
import com.meituan.android.msc.yoga.YogaNodeBase;
import com.meituan.msc.jse.bridge.IRuntimeDelegate;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.Page;
import com.meituan.msc.uimanager.annotations.ReactProp;
import com.meituan.msc.uimanager.yoga.YogaNodeImpl;
import com.meituan.msc.viewkit.CssFileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The layout-side twin of one native view of a page: it keeps the tag, component name and props
 * the page gave, the node tree the page built, and the flexbox node its frame is computed with.
 * {@link UIImplementation} owns the tree; after a layout pass it hands each changed frame to the
 * {@link UIViewOperationQueue}.
 */
public class ShadowNode {

    private int mReactTag;
    private int mRootTag;
    @Nullable
    private String mViewClassName;
    @Nullable
    private ShadowNode mParent;
    @Nullable
    private ArrayList<ShadowNode> mChildren;
    @Nullable
    private YogaNodeBase mYogaNode;
    @Nullable
    private ViewContext mViewContext;

    @Nullable
    private String mIdAttribute;
    @Nullable
    private String mClassName;
    @Nullable
    private String mStyle;
    @Nullable
    private String mClassPrefix;
    @Nullable
    private String mTagName;
    @Nullable
    private String mKey;
    @Nullable
    private Object mWxsStyle;
    private boolean mInLazyScroll;

    private boolean mNodeUpdated = true;
    private Map<String, String> mLayoutStyle = Collections.emptyMap();
    private boolean mForceLayout;
    private boolean mCustomLayoutRoot;
    private int mScreenX;
    private int mScreenY;
    private int mScreenWidth;
    private int mScreenHeight;

    public ShadowNode() {
    }

    // ---- identity ----

    public int getReactTag() {
        return mReactTag;
    }

    public void setReactTag(int reactTag) {
        mReactTag = reactTag;
    }

    public int getTag() {
        return mReactTag;
    }

    public int getId() {
        return mReactTag;
    }

    public int getViewId() {
        return mReactTag;
    }

    public int getRootTag() {
        return mRootTag;
    }

    public void setRootTag(int rootTag) {
        mRootTag = rootTag;
    }

    public String getViewClass() {
        return mViewClassName;
    }

    public String getViewClassName() {
        return mViewClassName;
    }

    public void setViewClassName(String viewClassName) {
        mViewClassName = viewClassName;
    }

    public String getName() {
        return mViewClassName;
    }

    public ViewContext getViewContext() {
        return mViewContext;
    }

    public ViewContext getThemedContext() {
        return mViewContext;
    }

    public void setViewContext(ViewContext viewContext) {
        mViewContext = viewContext;
    }

    public void setReactContext(ViewContext viewContext) {
        setViewContext(viewContext);
    }

    /**
     * True for nodes that only exist for layout and have no view of their own.
     */
    public boolean isVirtual() {
        return false;
    }

    /**
     * True for nodes whose view shows their children itself (e.g. a text view showing its text
     * runs), so the children get no views in it.
     */
    public boolean isVirtualAnchor() {
        return false;
    }

    /**
     * Whether the children of this node are views in its view.
     */
    public boolean hasNativeChildren() {
        return !isVirtual() && !isVirtualAnchor();
    }

    // ---- page attributes ----

    @Nullable
    public String getIdAttribute() {
        return mIdAttribute;
    }

    @ReactProp(name = "id")
    public void setIdAttribute(@Nullable String id) {
        mIdAttribute = id;
    }

    @Nullable
    public String getElementId() {
        return mIdAttribute;
    }

    /**
     * The id the page gave this node (its "id" attribute).
     */
    @Nullable
    public String getNodeId() {
        return mIdAttribute;
    }

    @Nullable
    public String getClassName() {
        return mClassName;
    }

    public void setClassName(@Nullable String className) {
        mClassName = className;
    }

    /**
     * The page's "class" attribute: the node's class names, which select its style rules.
     */
    @ReactProp(name = "class")
    public void setCssClassNames(@Nullable String cssClassNames) {
        setClassName(cssClassNames);
        markUpdated();
    }

    @Nullable
    public String getCssId() {
        return mIdAttribute;
    }

    @Nullable
    public String getCssClass() {
        return mClassName;
    }

    /**
     * The prefix the page's class names were given (e.g. by a style-scoping build step), which
     * selectors written without it must allow for.
     */
    @Nullable
    public String getClassPrefix() {
        return mClassPrefix;
    }

    @ReactProp(name = "classPrefix")
    public void setClassPrefix(@Nullable String classPrefix) {
        mClassPrefix = classPrefix;
    }

    @Nullable
    public String getStyle() {
        return mStyle;
    }

    @ReactProp(name = "style")
    public void setStyle(@Nullable String style) {
        mStyle = style;
    }

    public String getCssText() {
        return mStyle;
    }

    @Nullable
    public String getTagName() {
        return mTagName;
    }

    @ReactProp(name = "tagName")
    public void setTagName(@Nullable String tagName) {
        mTagName = tagName;
    }

    @Nullable
    public String getKey() {
        return mKey;
    }

    @ReactProp(name = "key")
    public void setKey(@Nullable String key) {
        mKey = key;
    }

    /**
     * Whether the node sits in a lazily loaded scroll list, which sets this prop on the items it
     * renders.
     */
    public boolean isInLazyScroll() {
        return mInLazyScroll;
    }

    @ReactProp(name = "isInLazyScroll")
    public void setInLazyScroll(boolean inLazyScroll) {
        mInLazyScroll = inLazyScroll;
    }

    @Nullable
    public Object getWxsStyle() {
        return mWxsStyle;
    }

    /**
     * The selector path of this node from its root, e.g. "view#a.b>text".
     */
    public String getCssPath() {
        StringBuilder path = new StringBuilder();
        for (ShadowNode node = this; node != null; node = node.getParent()) {
            StringBuilder part = new StringBuilder(node.mTagName != null ? node.mTagName : String.valueOf(node.mViewClassName));
            if (node.mIdAttribute != null && !node.mIdAttribute.isEmpty()) {
                part.append('#').append(node.mIdAttribute);
            }
            if (node.mClassName != null && !node.mClassName.trim().isEmpty()) {
                part.append('.').append(node.mClassName.trim().replaceAll("\\s+", "."));
            }
            if (path.length() > 0) {
                part.append('>');
            }
            path.insert(0, part);
        }
        return path.toString();
    }

    public long getCssNode() {
        return getYogaNode().getNativePointId();
    }

    // ---- tree ----

    @Nullable
    public ShadowNode getParent() {
        return mParent;
    }

    @Nullable
    public ShadowNode getParentNode() {
        return mParent;
    }

    public int getChildCount() {
        return mChildren == null ? 0 : mChildren.size();
    }

    public ShadowNode getChildAt(int index) {
        if (mChildren == null) {
            throw new ArrayIndexOutOfBoundsException("Index " + index + " out of bounds: node has no children");
        }
        return mChildren.get(index);
    }

    public ShadowNode getChildNodeAt(int index) {
        return getChildAt(index);
    }

    public List<ShadowNode> getChildren() {
        return mChildren == null ? Collections.<ShadowNode>emptyList() : Collections.unmodifiableList(mChildren);
    }

    public int indexOf(ShadowNode child) {
        return mChildren == null ? -1 : mChildren.indexOf(child);
    }

    public void addChildAt(ShadowNode child, int index) {
        if (child.mParent != null) {
            throw new IllegalStateException("Tried to add child that already has a parent! Remove it from its parent first.");
        }
        if (mChildren == null) {
            mChildren = new ArrayList<>(4);
        }
        mChildren.add(index, child);
        child.mParent = this;
        if (mYogaNode != null && !isYogaLeafNode()) {
            addLayoutChildAt(child, index);
        }
        markUpdated();
    }

    public ShadowNode removeChildAt(int index) {
        if (mChildren == null) {
            throw new ArrayIndexOutOfBoundsException("Index " + index + " out of bounds: node has no children");
        }
        detachChildAt(index);
        ShadowNode removed = mChildren.remove(index);
        removed.mParent = null;
        markUpdated();
        return removed;
    }

    /**
     * Takes the layout node of the child at index out of this node's layout; the child stays a
     * child of this node.
     */
    protected void detachChildAt(int index) {
        ShadowNode child = mChildren.get(index);
        if (mYogaNode != null && child.mYogaNode != null && child.mYogaNode.getParent() == mYogaNode) {
            removeLayoutChildAt(mYogaNode.indexOf(child.mYogaNode));
        }
    }

    /**
     * Puts the layout node of the child at index into this node's layout, at its place.
     */
    protected void updateLayoutChildAt(int index) {
        addLayoutChildAt(mChildren.get(index), index);
    }

    /**
     * The tags of this node's children, in order.
     */
    public List<Integer> getChildTags() {
        List<Integer> tags = new ArrayList<>(getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            tags.add(mChildren.get(i).getReactTag());
        }
        return tags;
    }

    /**
     * A leaf lays out none of its children: its own measure function gives its size.
     */
    public boolean isYogaLeafNode() {
        return false;
    }

    protected void addLayoutChildAt(ShadowNode child, int index) {
        YogaNodeBase childNode = child.getYogaNode();
        if (childNode.getParent() != null) {
            return;
        }
        mYogaNode.addChildAt(childNode, Math.min(index, mYogaNode.getChildCount()));
    }

    protected void removeLayoutChildAt(int index) {
        mYogaNode.removeChildAt(index);
    }

    public int getLayoutChildCount() {
        return getChildCount();
    }

    public ShadowNode getLayoutChildAt(int index) {
        return getChildAt(index);
    }

    public List<ShadowNode> getChildren(LayoutContext layoutContext) {
        return getChildren();
    }

    public List<ShadowNode> getLayoutChildren(LayoutContext layoutContext) {
        return getChildren();
    }

    // ---- layout ----

    /**
     * The flexbox node of this shadow node, made on first use.
     */
    public YogaNodeBase getYogaNode() {
        if (mYogaNode == null) {
            mYogaNode = new YogaNodeImpl(YogaNodeFactory.create());
            mYogaNode.setData(this);
            for (int i = 0; !isYogaLeafNode() && i < getChildCount(); i++) {
                updateLayoutChildAt(i);
            }
        }
        return mYogaNode;
    }

    public void setMeasureFunction(MeasureFunction measureFunction) {
        getYogaNode().setMeasureFunction(measureFunction);
    }

    public boolean isMeasureDefined() {
        return mYogaNode != null && mYogaNode.isMeasureDefined();
    }

    public void markDirty() {
        if (isMeasureDefined()) {
            mYogaNode.dirty();
        }
        markUpdated();
    }

    public void requestLayout() {
        markUpdated();
    }

    public void setForceLayout(boolean forceLayout) {
        mForceLayout = forceLayout;
        if (forceLayout) {
            markUpdated();
        }
    }

    public void setCustomLayoutRoot(boolean customLayoutRoot) {
        mCustomLayoutRoot = customLayoutRoot;
    }

    public void markUpdated() {
        mNodeUpdated = true;
        if (mParent != null && !mParent.mNodeUpdated) {
            mParent.markUpdated();
        }
    }

    public boolean hasUpdates() {
        return mNodeUpdated || (mYogaNode != null && (mYogaNode.hasNewLayout() || mYogaNode.isDirty()));
    }

    public void markUpdateSeen() {
        mNodeUpdated = false;
        if (mYogaNode != null && mYogaNode.hasNewLayout()) {
            mYogaNode.markLayoutSeen();
        }
    }

    public PositionTypeEnum getPositionType() {
        return getYogaNode().getPositionType();
    }

    public void setPositionType(PositionTypeEnum positionType) {
        getYogaNode().setPositionType(positionType);
    }

    public void setDisplay(YogaDisplayEnum display) {
        getYogaNode().setDisplay(display);
    }

    public float getLayoutX() {
        return getYogaNode().getLayoutX();
    }

    public float getLayoutY() {
        return getYogaNode().getLayoutY();
    }

    public float getLayoutWidth() {
        return getYogaNode().getLayoutWidth();
    }

    public float getLayoutHeight() {
        return getYogaNode().getLayoutHeight();
    }

    /**
     * Lays out the subtree of this node within the given size (px).
     */
    /**
     * Lays out this node on its own within the given measure specs (an exact or at-most size, or
     * none).
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        onBeforeLayout();
        getYogaNode().calculateLayout(specSize(widthMeasureSpec), specSize(heightMeasureSpec));
    }

    private static float specSize(int measureSpec) {
        return View.MeasureSpec.getMode(measureSpec) == View.MeasureSpec.UNSPECIFIED
                ? Float.NaN : View.MeasureSpec.getSize(measureSpec);
    }

    /**
     * Before the frames of this node's children are queued in a layout pass; tagSet holds the tags
     * whose frames changed so far.
     */
    public void notifyShellLayoutStart(TagSet tagSet) {
    }

    /**
     * After the frames of this node's children were queued in a layout pass.
     */
    public void onChildrenLayout(boolean sizeChanged) {
    }

    /**
     * After a layout pass over this node's subtree, so a scroll container can link the nested
     * scroll views laid out in it; refreshView tells whether this node's frame changed.
     */
    public void updateNestedScroll(boolean refreshView) {
    }

    /**
     * Once the node is made with its first props, so a node that is a custom list can hand itself
     * to the page's custom list controller.
     */
    public void notifyCustomList() {
    }

    public void calculateLayout(float width, float height) {
        getYogaNode().calculateLayout(width, height);
    }

    /**
     * Called on each node of a tree before the layout pass.
     */
    public void onBeforeLayout() {
    }

    public void onBeforeLayout(LayoutContext layoutContext) {
        onBeforeLayout();
    }

    /**
     * Rounds the frame of this node to screen pixels (relative to its parent) and, when it moved or
     * resized, hands it to the operation queue. Returns whether it changed.
     */
    public boolean dispatchUpdates(float absoluteX, float absoluteY, UIViewOperationQueue operationQueue) {
        if (mNodeUpdated) {
            onCollectExtraUpdates(operationQueue);
        }
        if (mYogaNode == null || !mYogaNode.hasNewLayout()) {
            return false;
        }
        float layoutX = getLayoutX();
        float layoutY = getLayoutY();
        int newAbsoluteLeft = Math.round(absoluteX + layoutX);
        int newAbsoluteTop = Math.round(absoluteY + layoutY);
        int newAbsoluteRight = Math.round(absoluteX + layoutX + getLayoutWidth());
        int newAbsoluteBottom = Math.round(absoluteY + layoutY + getLayoutHeight());
        int newScreenX = Math.round(layoutX);
        int newScreenY = Math.round(layoutY);
        int newScreenWidth = newAbsoluteRight - newAbsoluteLeft;
        int newScreenHeight = newAbsoluteBottom - newAbsoluteTop;
        boolean changed = newScreenX != mScreenX || newScreenY != mScreenY
                || newScreenWidth != mScreenWidth || newScreenHeight != mScreenHeight;
        mScreenX = newScreenX;
        mScreenY = newScreenY;
        mScreenWidth = newScreenWidth;
        mScreenHeight = newScreenHeight;
        if (changed && !isVirtual() && operationQueue != null) {
            operationQueue.enqueueUpdateLayout(mParent != null ? mParent.getReactTag() : -1, getReactTag(),
                    mScreenX, mScreenY, mScreenWidth, mScreenHeight, mRootTag, mViewClassName);
        }
        return changed;
    }

    /**
     * Lets a node queue work (e.g. extra data for its view) in the batch its props changed in.
     */
    public void onCollectExtraUpdates(UIViewOperationQueue operationQueue) {
    }

    public int getScreenX() {
        return mScreenX;
    }

    public int getScreenY() {
        return mScreenY;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    // ---- props ----

    /**
     * Applies the page's props through this node's {@code @ReactProp} setters.
     */
    public void updateProps(ViewProps props) {
        PropsApplier.apply(this, null, props);
        applyLayoutStyle();
        onUpdateProps(getViewContext());
        onUpdate();
        applyUpdates();
        updatePlaceholder();
    }

    /**
     * Hands the node's style, as the CSS engine computes it from the rules of the app's and the
     * page's sheets that select the node and its inline style, to its layout node; a property the
     * style no longer has goes back to its initial value. The node's updateStyle and
     * fillLayoutStyle adjust it first.
     */
    private void applyLayoutStyle() {
        if (isVirtual()) {
            return;
        }
        JSONObject sheet = new JSONObject(CSSParserNative.computeStyle(pageCssKey(), mTagName, mClassName, mIdAttribute, mStyle));
        try {
            updateStyle(sheet);
            fillLayoutStyle(sheet);
        } catch (JSONException ignored) {
            // a value a hook cannot put is left out
        }
        Map<String, String> style = new LinkedHashMap<>();
        for (Iterator<String> names = sheet.keys(); names.hasNext(); ) {
            String name = names.next();
            style.put(name, sheet.optString(name));
        }
        for (String name : mLayoutStyle.keySet()) {
            if (!style.containsKey(name)) {
                applyLayoutProperty(name, "initial");
            }
        }
        for (Map.Entry<String, String> entry : style.entrySet()) {
            if (!entry.getValue().equals(mLayoutStyle.get(entry.getKey()))) {
                try {
                    applyLayoutProperty(entry.getKey(), entry.getValue());
                } catch (IllegalArgumentException ignored) {
                    // a value the layout does not take leaves the property as it was
                }
            }
        }
        mLayoutStyle = style;
    }

    /**
     * The CSS engine's key of the sheet of the page this node is on (its .css file in the page's
     * package), which is parsed the first time it is asked for; null off a page.
     */
    @Nullable
    private String pageCssKey() {
        IRuntimeDelegate runtime = mViewContext != null ? mViewContext.getRuntimeDelegate() : null;
        if (!(runtime instanceof Page) || ((Page) runtime).getEngine() == null) {
            return null;
        }
        final MSCEngine engine = ((Page) runtime).getEngine();
        final String pagePath = runtime.getPagePath();
        String key = CssFileUtils.getCssParserKey(engine, pagePath);
        if (key != null) {
            CSSParserNative.parseCSSWithoutCssRefCheck(key, new CSSParserNative.CssContentProvider() {
                @Override
                public String getCssContent() {
                    return CssFileUtils.getCssFileContent(engine, pagePath);
                }
            });
        }
        return key;
    }

    private void applyLayoutProperty(String name, String value) {
        YogaNodeBase node = getYogaNode();
        boolean initial = "initial".equals(value) || "auto".equals(value);
        String constant = value.replace('-', '_').toUpperCase(Locale.US);
        switch (name) {
            case "width":
                if (initial) {
                    node.setWidthAuto();
                } else if (value.endsWith("%")) {
                    node.setWidthPercent(percent(value));
                } else {
                    node.setWidth(length(value));
                }
                break;
            case "height":
                if (initial) {
                    node.setHeightAuto();
                } else if (value.endsWith("%")) {
                    node.setHeightPercent(percent(value));
                } else {
                    node.setHeight(length(value));
                }
                break;
            case "minWidth":
                node.setMinWidth(initial ? Float.NaN : length(value));
                break;
            case "maxWidth":
                node.setMaxWidth(initial ? Float.NaN : length(value));
                break;
            case "minHeight":
                node.setMinHeight(initial ? Float.NaN : length(value));
                break;
            case "maxHeight":
                node.setMaxHeight(initial ? Float.NaN : length(value));
                break;
            case "flexDirection":
                node.setFlexDirection(initial ? YogaFlexDirectionEnum.COLUMN : YogaFlexDirectionEnum.valueOf(constant));
                break;
            case "justifyContent":
                node.setJustifyContent(initial ? YogaJustifyEnum.FLEX_START : YogaJustifyEnum.valueOf(constant));
                break;
            case "alignItems":
                node.setAlignItems(initial ? AlignEnum.STRETCH : AlignEnum.valueOf(constant));
                break;
            case "alignSelf":
                node.setAlignSelf(initial ? AlignEnum.AUTO : AlignEnum.valueOf(constant));
                break;
            case "flex":
                node.setFlex(initial ? 0 : Float.parseFloat(value));
                break;
            case "flexGrow":
                node.setFlexGrow(initial ? 0 : Float.parseFloat(value));
                break;
            case "flexShrink":
                node.setFlexShrink(initial ? 0 : Float.parseFloat(value));
                break;
            case "flexBasis":
                if (initial) {
                    node.setFlexBasisAuto();
                } else if (value.endsWith("%")) {
                    node.setFlexBasisPercent(percent(value));
                } else {
                    node.setFlexBasis(length(value));
                }
                break;
            case "position":
                node.setPositionType("absolute".equals(value) ? PositionTypeEnum.ABSOLUTE : PositionTypeEnum.RELATIVE);
                break;
            case "display":
                node.setDisplay("none".equals(value) ? YogaDisplayEnum.NONE : YogaDisplayEnum.FLEX);
                break;
            case "top":
            case "right":
            case "bottom":
            case "left":
                YogaEdge2 edge = YogaEdge2.valueOf(name.toUpperCase(Locale.US));
                if (value.endsWith("%")) {
                    node.setPositionPercent(edge, percent(value));
                } else {
                    node.setPosition(edge, initial ? Float.NaN : length(value));
                }
                break;
            case "margin":
            case "padding":
                String[] values = initial ? new String[]{"0"} : value.trim().split("\\s+");
                applyEdge(name, YogaEdge2.TOP, values[0]);
                applyEdge(name, YogaEdge2.RIGHT, values.length > 1 ? values[1] : values[0]);
                applyEdge(name, YogaEdge2.BOTTOM, values.length > 2 ? values[2] : values[0]);
                applyEdge(name, YogaEdge2.LEFT, values.length > 3 ? values[3] : values.length > 1 ? values[1] : values[0]);
                break;
            default:
                for (String box : new String[]{"margin", "padding"}) {
                    if (name.startsWith(box) && name.length() > box.length()) {
                        applyEdge(box, YogaEdge2.valueOf(name.substring(box.length()).toUpperCase(Locale.US)), initial ? "0" : value);
                    }
                }
        }
    }

    private void applyEdge(String box, YogaEdge2 edge, String value) {
        boolean isPercent = value.endsWith("%");
        if ("margin".equals(box)) {
            if (isPercent) {
                getYogaNode().setMarginPercent(edge, percent(value));
            } else {
                getYogaNode().setMargin(edge, "auto".equals(value) ? 0 : length(value));
            }
        } else if (isPercent) {
            getYogaNode().setPaddingPercent(edge, percent(value));
        } else {
            getYogaNode().setPadding(edge, length(value));
        }
    }

    private static float percent(String value) {
        return Float.parseFloat(value.substring(0, value.length() - 1).trim());
    }

    /**
     * A CSS length (px and bare numbers in dp, rpx by the screen's width) in pixels.
     */
    private static float length(String value) {
        return (float) DynamicValueConverter.objectToPixels(value);
    }

    /**
     * Updates, after a props update, the placeholder part of a component (e.g. the styled
     * placeholder of an input) that the props set.
     */
    public void updatePlaceholder() {
    }

    /**
     * Runs after a props update, with the context of the node's views.
     */
    public void onUpdateProps(ViewContext viewContext) {
    }

    /**
     * Applies, once per props update, what the changed props call for.
     */
    public void applyUpdates() {
    }

    /**
     * Runs after a props update has been applied to this node.
     */
    public void onUpdate() {
    }

    /**
     * Lets a node adjust the style sheet (CSS property to value) given to it before it applies.
     */
    public void updateStyle(JSONObject styleSheet) throws JSONException {
    }

    /**
     * Lets a node add the layout style it always has to its full style before layout.
     */
    public void fillLayoutStyle(JSONObject fullJsonObj) throws JSONException {
    }

    /**
     * Lays out this node's subtree within cacheWidth x cacheHeight (px) and queues the frames that
     * changed; their tags are added to extraTags. Returns whether any frame changed.
     */
    public boolean layout(float cacheWidth, float cacheHeight, UIViewOperationQueue operationQueue, @Nullable TagSet extraTags) {
        onBeforeLayout();
        calculateLayout(cacheWidth, cacheHeight);
        return dispatchSubtree(this, 0, 0, operationQueue, extraTags);
    }

    private static boolean dispatchSubtree(ShadowNode node, float absoluteX, float absoluteY, UIViewOperationQueue queue, @Nullable TagSet changedTags) {
        boolean changed = node.dispatchUpdates(absoluteX, absoluteY, queue);
        if (changed && changedTags != null) {
            changedTags.add(node.getReactTag());
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            changed |= dispatchSubtree(node.getChildAt(i), absoluteX + node.getLayoutX(), absoluteY + node.getLayoutY(), queue, changedTags);
        }
        node.markUpdateSeen();
        return changed;
    }

    public void dispose() {
        if (mYogaNode != null) {
            mYogaNode.setData(null);
        }
    }

    @Override
    public String toString() {
        return "[" + mViewClassName + " " + mReactTag + "]";
    }
}
