package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

/**
 * React Native stand-in (outside code): a view manager for views with React children.
 */
public abstract class ViewGroupManager<T extends ViewGroup> extends BaseViewManager<T, ReactShadowNode> {

    public void addView(T parent, View child, int index) {
        parent.addView(child, index);
    }

    public int getChildCount(T parent) {
        return parent.getChildCount();
    }

    public View getChildAt(T parent, int index) {
        return parent.getChildAt(index);
    }

    public void removeViewAt(T parent, int index) {
        parent.removeViewAt(index);
    }

    /**
     * All children go in one ViewGroup call here; React Native instead calls removeViewAt for each
     * child, from the last one back.
     */
    public void removeAllViews(T parent) {
        parent.removeAllViews();
    }
}
