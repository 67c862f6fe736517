/*
 * Finds the view under a finger: a depth-first search for a pressed visible view, falling back to
 * the view holding focus when none is pressed.
 */
package com.meituan.android.yoda.touch.trace;

import android.view.View;
import android.view.ViewGroup;

/**
 * Finds the view a DOWN went to: the deepest pressed view under root, else the focused one.
 */
public class TouchTargetFinder {

    public static View findTouchedView(View root) {
        if (root == null) {
            return null;
        }
        View pressed = findPressed(root);
        return pressed != null ? pressed : root.findFocus();
    }

    private static View findPressed(View view) {
        // An invisible or gone view hides its whole subtree, so nothing inside it is searched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched from last to first, so the sibling drawn on top wins, and a
            // pressed child is returned before its pressed parent.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findPressed(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isPressed() ? view : null;
    }
}
