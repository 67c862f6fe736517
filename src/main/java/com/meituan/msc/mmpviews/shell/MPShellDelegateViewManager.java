package com.meituan.msc.mmpviews.shell;

import android.view.View;
import android.view.ViewParent;

import com.meituan.msc.uimanager.ChildDrawingOrder;
import com.meituan.msc.uimanager.ProcessUtils2;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ZIndexedViewGroup;
import com.meituan.msc.uimanager.annotations.ReactProp;

import javax.annotation.Nullable;

/**
 * Manager of a component whose view draws its box (background, border, radius, shadow, transform)
 * through a {@link ViewStyleHelper}; its layout is computed by an {@link MPLayoutShadowNode}.
 */
public abstract class MPShellDelegateViewManager<T extends View> extends ProcessUtils2 {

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
        return view instanceof BasePresenter ? ((BasePresenter) view).getDelegate() : null;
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

    public void updateExtraData(T root, Object extraData) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void updateViewExtraData(View view, Object extraData) {
        updateExtraData((T) view, extraData);
    }
}
