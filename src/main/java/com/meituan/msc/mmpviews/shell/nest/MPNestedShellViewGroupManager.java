/*
 * Shell view manager for components whose children live in an inner view group nested inside the
 * shell view, not in the shell itself. Each child operation inherited from the base manager (add,
 * remove one, remove all, read one, count) casts the shell to T and forwards to an overridable
 * nested method. Each default nested method runs the same operation on the group returned by
 * getInnerViewGroup. Indices therefore refer to positions inside the inner group, and the reported
 * child count is the inner group's count.
 */
package com.meituan.msc.mmpviews.shell.nest;

import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.mmpviews.shell.MPBaseViewGroup;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;

/**
 * 对于View结构为View-><a>InnerViewGroup</a> -> childView结构的用这个
 *
 * @param <T> 外壳ViewGroup，View结构为 View -> InnerViewGroup -> childView
 * @param <InnerViewGroup> 原生组件的视图
 */
public abstract class MPNestedShellViewGroupManager<T extends MPBaseViewGroup, InnerViewGroup extends ViewGroup>
        extends MPShellDelegateViewGroupManager {

    @Override
    public void addView(ViewGroup parent, View child, int index) {
        addNestedChild((T) parent, child, index);
    }

    @Override
    public void removeAllViews(ViewGroup root) {
        removeAllNestedChildren((T) root);
    }

    @Override
    public void removeViewAt(ViewGroup parent, int index) {
        removeNestedChildAt((T) parent, index);
    }

    @Override
    public View getChildAt(ViewGroup parent, int index) {
        return getNestedChildAt((T) parent, index);
    }

    @Override
    public int getChildCount(ViewGroup viewGroup) {
        return getNestedChildCount((T) viewGroup);
    }

    /**
     * Returns the group that holds the children for this shell; each default nested method calls
     * it again on every operation.
     */
    public abstract InnerViewGroup getInnerViewGroup(T parent);

    /**
     * 默认实现，一般情况下建议复写
     */
    public void addNestedChild(T parent, View child, int index) {
        getInnerViewGroup(parent).addView(child, index);
    }

    /**
     * 默认实现，一般情况下建议复写
     */
    public void removeAllNestedChildren(T root) {
        getInnerViewGroup(root).removeAllViews();
    }

    /**
     * 默认实现，一般情况下建议复写
     */
    public void removeNestedChildAt(T parent, int index) {
        getInnerViewGroup(parent).removeViewAt(index);
    }

    /**
     * 默认实现，一般情况下建议复写
     */
    public View getNestedChildAt(T parent, int index) {
        return getInnerViewGroup(parent).getChildAt(index);
    }

    /**
     * 默认实现，一般情况下建议复写
     */
    public int getNestedChildCount(T parent) {
        return getInnerViewGroup(parent).getChildCount();
    }
}
