package com.meituan.msc.mmpviews.shell;

import android.view.View;

import com.meituan.msc.uimanager.ProcessUtils2;
import com.meituan.msc.uimanager.ShadowNode;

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

    public void updateExtraData(T root, Object extraData) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void updateViewExtraData(View view, Object extraData) {
        updateExtraData((T) view, extraData);
    }
}
