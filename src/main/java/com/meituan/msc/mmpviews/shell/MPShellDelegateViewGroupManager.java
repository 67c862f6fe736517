package com.meituan.msc.mmpviews.shell;

import android.view.View;
import android.view.ViewGroup;

/**
 * Manager of a container component: besides the box styling of {@link MPShellDelegateViewManager}
 * it adds, finds and removes the native children the page gives the component.
 */
public abstract class MPShellDelegateViewGroupManager<T extends ViewGroup> extends MPShellDelegateViewManager<T> {

    @Override
    protected View createView(com.meituan.msc.uimanager.ViewContext viewContext) {
        return createGroupView(viewContext);
    }

    protected View createGroupView(com.meituan.msc.uimanager.ViewContext viewContext) {
        return new MPBaseViewGroup(viewContext);
    }

    @Override
    protected void onAfterUpdateTransaction(View view) {
        if (view instanceof ViewGroup) {
            onAfterUpdateTransaction((ViewGroup) view);
        } else {
            super.onAfterUpdateTransaction(view);
        }
    }

    protected void onAfterUpdateTransaction(ViewGroup viewGroup) {
        super.onAfterUpdateTransaction(viewGroup);
        onAfterUpdateGroup(viewGroup);
    }

    /**
     * A container's own step after an update, once the view's (onAfterUpdate, updateView) ran.
     */
    protected void onAfterUpdateGroup(ViewGroup viewGroup) {
    }

    @Override
    protected void updateView(View view) {
        if (view instanceof ViewGroup) {
            updateView((ViewGroup) view);
        }
    }

    protected void updateView(ViewGroup viewGroup) {
    }

    @Override
    public void addView(ViewGroup parent, View child, int index) {
        addView2(parent, child, index);
    }

    public void addView2(ViewGroup parent, View child, int index) {
        parent.addView(child, index);
    }

}
