/*
 * Callback that takes an item view, a changed flag and the view's left, top, right and bottom
 * edges.
 */
package com.meituan.android.mrn.component.list.event;

import android.view.View;

public interface ItemLayoutListener {

    void onItemLayout(View itemView,boolean changed, int left, int top, int right, int bottom);
}
