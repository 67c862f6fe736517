package com.meituan.msc.mmpviews.shell;

import android.view.View;
import android.view.ViewGroup;

/**
 * Opens the ViewGroup members a {@link ClipShellView} needs to manage the children of its host.
 */
public interface ViewGroupHost {

    boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout);

    void setChildrenDrawingOrderEnabled(boolean enabled);
}
