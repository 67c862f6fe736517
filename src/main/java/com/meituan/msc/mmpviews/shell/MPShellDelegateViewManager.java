package com.meituan.msc.mmpviews.shell;

import android.view.View;
import android.view.ViewParent;

import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.uimanager.ChildDrawingOrder;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.ViewManager;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ZIndexedViewGroup;
import com.meituan.msc.uimanager.animate.model.AnimatedProperty;
import com.meituan.msc.uimanager.animate.value.TransformValue;
import com.meituan.msc.uimanager.animate.value.ValueType;
import com.meituan.msc.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONArray;

/**
 * Manager of a component whose view draws its box (background, border, radius, shadow, transform)
 * through a {@link ViewStyleHelper}; its layout is computed by an {@link MPLayoutShadowNode}.
 */
public abstract class MPShellDelegateViewManager<T extends View> extends ViewManager {

    @Override
    public ShadowNode createShadowNode() {
        return createLayoutShadowNode();
    }

    public MPLayoutShadowNode createLayoutShadowNode() {
        return new MPLayoutShadowNode();
    }

    @Override
    public Class<? extends ShadowNode> getShadowNodeClass() {
        return MPLayoutShadowNode.class;
    }

    @Nullable
    public ViewStyleHelper getStyleHelper(View view) {
        return view instanceof ViewStyleHelperHost ? ((ViewStyleHelperHost) view).getDelegate() : null;
    }

    public void setViewSlotName(View view, String slotName) {
    }

    /**
     * The z-index style: its container draws (and hit-tests) the view in z-index order.
     */
    @ReactProp(name = "zIndex")
    public void setZIndex(T view, float zIndex) {
        ChildDrawingOrder.setViewZIndex(view, Math.round(zIndex));
        ViewParent parent = view.getParent();
        if (parent instanceof ZIndexedViewGroup) {
            ((ZIndexedViewGroup) parent).updateDrawingOrder();
        }
    }

    /**
     * The opacity style (animations send it too): kept by the view's style helper, which weighs it
     * with the visibility style, else set on the view.
     */
    @ReactProp(name = "opacity", defaultFloat = 1f)
    public void setOpacity(T view, float opacity) {
        ViewStyleHelper styleHelper = getStyleHelper(view);
        if (styleHelper != null) {
            styleHelper.setAlpha(opacity);
        } else {
            view.setAlpha(opacity);
        }
    }

    /**
     * The transform style, a list of one-key entries (scale, translate, rotate and their axes) as
     * animations and CSS animations send it: kept by the style helper (animations start from it)
     * and set on the view's scale, translation (CSS px, a percentage of the view's size) and
     * rotation (deg, or rad when bare) about its centre. Null resets them.
     */
    @ReactProp(name = "transform")
    public void setTransform(T view, @Nullable ReadableArray transform) {
        ViewStyleHelper styleHelper = getStyleHelper(view);
        if (styleHelper != null) {
            styleHelper.setDataArray(transform);
        }
        TransformValue value = new TransformValue();
        value.init(AnimatedProperty.transform, transform == null ? new JSONArray() : ((MSCReadableArray) transform).getRealData(),
                Math.round(PixelUtil.toDIPFromPixel(view.getWidth())), Math.round(PixelUtil.toDIPFromPixel(view.getHeight())),
                ValueType.TYPE_ANY);
        Map<String, Double> values = value.endValue;
        view.setScaleX(values.get("scaleX").floatValue());
        view.setScaleY(values.get("scaleY").floatValue());
        view.setTranslationX(PixelUtil.toPixelFromDIP(values.get("translateX").floatValue()));
        view.setTranslationY(PixelUtil.toPixelFromDIP(values.get("translateY").floatValue()));
        view.setRotation((float) Math.toDegrees(values.get("rotateZ")));
        view.setRotationX((float) Math.toDegrees(values.get("rotateX")));
        view.setRotationY((float) Math.toDegrees(values.get("rotateY")));
    }

    public void updateExtraData(T root, Object extraData) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void updateViewExtraData(View view, Object extraData) {
        updateExtraData((T) view, extraData);
    }
}
