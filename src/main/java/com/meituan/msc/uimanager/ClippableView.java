package com.meituan.msc.uimanager;

import android.graphics.Rect;

/**
 * A container that detaches the children lying outside its visible rect.
 */
public interface ClippableView {

    void updateClippingRect();

    void getClippingRect(Rect outClippingRect);

    boolean getRemoveClippedSubviews();
}
