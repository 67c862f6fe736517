/*
 * Lets the page's child nodes of a picker column live inside the column's inner container instead
 * of directly under the column view. The add, count, get and remove operations are all sent to
 * that container, so every index the page passes is a position among the column's items.
 */
package com.meituan.msc.mmpviews.msiviews.pickerview;

import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.ViewProps;

import javax.annotation.Nullable;

/**
 * Manager of a column of the picker view ("MSCPickerViewColumn"): the page's children of a column
 * are its items, shown in the column's scroller.
 */
public class MPPickerColumnManager extends MPShellDelegateViewGroupManager<MSCPickerColumn> {

    public static final String REACT_CLASS = "MSCPickerViewColumn";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected View createViewInstance(int tag, ViewContext viewContext, @Nullable ViewProps props) {
        // Hands the tag and first props straight to the column's constructor.
        return new MSCPickerColumn(tag, viewContext, props);
    }

    /**
     * Keep all four child overrides pointing at the same inner container. If one went to the
     * column itself, counts and indexes would refer to two different child lists.
     */
    @Override
    public void addView(ViewGroup parent, View child, int index) {
        ((MSCPickerColumn) parent).getInnerContainer().addView(child, index);
    }

    @Override
    public int getChildCount(ViewGroup parent) {
        return ((MSCPickerColumn) parent).getInnerContainer().getChildCount();
    }

    @Override
    public View getChildAt(ViewGroup parent, int index) {
        return ((MSCPickerColumn) parent).getInnerContainer().getChildAt(index);
    }

    @Override
    public void removeViewAt(ViewGroup parent, int index) {
        ((MSCPickerColumn) parent).getInnerContainer().removeViewAt(index);
    }
}
