package com.meituan.msc.uimanager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

/**
 * Works out the part of a view that is visible on screen, through its clipping ancestors.
 */
public class ClipUtils {

    private static final Rect sHelperRect = new Rect();

    /**
     * Writes into outputRect the rect (in view's own coordinates) of view that its ancestors leave
     * visible; empty when none is.
     */
    public static void calculateClippingRect(View view, Rect outputRect) {
        ViewParent parent = view.getParent();
        if (parent == null) {
            outputRect.setEmpty();
            return;
        } else if (parent instanceof ClippableView) {
            ClippableView clippingView = (ClippableView) parent;
            if (clippingView.getRemoveClippedSubviews()) {
                clippingView.getClippingRect(sHelperRect);
                if (!sHelperRect.intersect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom())) {
                    outputRect.setEmpty();
                    return;
                }
                sHelperRect.offset(-view.getLeft(), -view.getTop());
                sHelperRect.offset(view.getScrollX(), view.getScrollY());
                outputRect.set(sHelperRect);
                return;
            }
        }
        view.getDrawingRect(outputRect);
    }
}
