package com.sankuai.xm.imui.common.panel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The send panel at the bottom of a chat screen.
 */
public interface ISendPanelAdapter {
    View createView(Context context, ViewGroup parent);

    void destroy();
}
