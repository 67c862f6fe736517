package com.sankuai.xm.imui.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The banner above the message list of a chat screen.
 */
public interface IBannerAdapter {
    View onCreateView(LayoutInflater inflater, ViewGroup parent);

    /** Whether the banner lies over the message list instead of above it. */
    boolean isOverlay();

    void onDestroy();
}
