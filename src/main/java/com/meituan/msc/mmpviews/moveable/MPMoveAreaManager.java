/*
 * Registers the movable-area component. It builds MPMoveAreaView instances, passes the scaleArea
 * prop through to them, and after a child is added through the shell delegate it calls cancelHide
 * on any MPMoveView child.
 */
package com.meituan.msc.mmpviews.moveable;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.module.annotations.ReactModule;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.mmpviews.view.MPViewGroup;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

@ReactModule(name = MPMoveAreaManager.MOVE_AREA_NAME)
public class MPMoveAreaManager extends MPShellDelegateViewGroupManager {
    public static final String MOVE_AREA_NAME = "MSCMovableArea";

    @Override
    public void addView(ViewGroup parent, View child, int index) {
        // The generic overload casts the parent and delegates, so every add path reaches the
        // cancelHide step. A parent that is not an MPViewGroup throws ClassCastException here.
        addView((MPViewGroup) parent, child, index);
    }

    @NonNull
    @Override
    protected View createViewInstance(@NonNull ViewContext viewContext) {
        return createView(viewContext);
    }

    public void addView(MPViewGroup parent, View child, int index) {
        super.addView(parent, child, index);
        // cancelHide runs only after super.addView has attached the child, and only for movable
        // children.
        if (child instanceof MPMoveView) {
            ((MPMoveView) child).cancelHide();
        }
    }

    @NonNull
    protected MPViewGroup createView(@NonNull ViewContext viewContext) {
        return new MPMoveAreaView(viewContext);
    }

    @ReactProp(name = "scaleArea")
    public void setScaleArea(MPMoveAreaView mpMoveAreaView, Dynamic dynamic) {
        // isTruthy turns the dynamic value into a flag. The view also builds its gesture tracker
        // the first time this prop is set, whatever the value.
        mpMoveAreaView.setScaleArea(DynamicValueConverter.isTruthy(dynamic));
    }

    @Override
    public String getName() {
        return MOVE_AREA_NAME;
    }

}
