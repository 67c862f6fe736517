/*
 * Creates and recycles the list cell views registered under the name "MSCRListItem". Both
 * framework callbacks go through public methods, so other code can create or recycle cells
 * directly. Recycling runs the base drop logic first and then detaches the cell from its parent.
 */
package com.meituan.msc.mmpviews.perflist.item;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.uimanager.ViewContext;

import javax.annotation.Nonnull;

public class RListCellViewManager extends MPShellDelegateViewGroupManager {
    @Override
    public View createViewInstance(ViewContext context) {
        return createCellView(context);
    }

    @Override
    public void onDropViewInstance(@NonNull View view) {
        recycleCellView((RListCellView) view);
    }

    public RListCellView createCellView(ViewContext context) {
        return new RListCellView(context);
    }

    public void recycleCellView(@NonNull RListCellView view) {
        // Base cleanup runs first; the cell is then removed from any ViewGroup parent, since
        // Android refuses to add a view that still has a parent to another one.
        super.onDropViewInstance(view);
        // detach the cell from its current parent
        if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Nonnull
    @Override
    public String getName() {
        return "MSCRListItem";
    }
}
