/*
 * Hit-tests a touch against a tree of Android views, using each view's pointer-events mode. The
 * search starts at a view group and walks its children from top to bottom. It maps the point into
 * each child's coordinates, including the child's scroll offset and transform, and returns the id
 * of the deepest view that accepts it. The point in the found view's coordinates is written back
 * through the coords array.
 */
package com.meituan.msc.uimanager;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

import javax.annotation.Nullable;

/**
 * Finds which page view a touch lands on: the deepest visible view under the point that takes
 * touches, stopping at a clickable container.
 */
public class TaskInfo {

    /**
     * Scratch buffers that every call reuses instead of allocating per child; each use overwrites
     * them before reading, so no value carries over between calls.
     */
    private static final float[] sPoint = new float[2];
    private static final Matrix sInverse = new Matrix();

    /**
     * The tag (view id) of the view under (x, y), given in viewGroup's coordinates.
     */
    public static int findTargetTag(float x, float y, ViewGroup viewGroup) {
        return findTargetTagForTouch(x, y, viewGroup, new float[2], null);
    }

    /**
     * Same, and writes the point in the found view's coordinates to viewCoords.
     */
    public static int findTargetTagForTouch(float x, float y, ViewGroup viewGroup, float[] viewCoords, @Nullable int[] nativeViewId) {
        // viewCoords starts as the point in viewGroup's space; findTouchTarget rewrites it to the
        // target's local space only when a child hit succeeds.
        viewCoords[0] = x;
        viewCoords[1] = y;
        View target = findTouchTarget(viewCoords, viewGroup);
        if (nativeViewId != null && nativeViewId.length > 0) {
            // With no target, the caller's id slot gets NO_ID, while the returned tag falls back
            // to viewGroup's own id.
            nativeViewId[0] = target != null ? target.getId() : View.NO_ID;
        }
        return target != null ? target.getId() : viewGroup.getId();
    }

    @Nullable
    private static View findTouchTarget(float[] coords, View view) {
        // Views that do not declare a pointer-events mode behave as AUTO.
        ClipMode mode = view instanceof PointerEventsView ? ((PointerEventsView) view).getPointerEvents() : ClipMode.AUTO;
        if (!view.isEnabled() || mode == ClipMode.NONE) {
            return null;
        }
        // BOX_ONLY views and clickable containers are hit as a whole, so their children are never
        // searched.
        if (view instanceof ViewGroup && mode != ClipMode.BOX_ONLY && !(view instanceof IClickableContainer)) {
            ViewGroup group = (ViewGroup) view;
            // The last child is drawn on top, so it is tried first and the topmost hit wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                // The point moves into the child's frame, adding the parent's scroll. For example,
                // y 30 with scrollY 100 and child top 80 gives localY 50.
                float localX = coords[0] + group.getScrollX() - child.getLeft();
                float localY = coords[1] + group.getScrollY() - child.getTop();
                Matrix matrix = child.getMatrix();
                if (!matrix.isIdentity()) {
                    sPoint[0] = localX;
                    sPoint[1] = localY;
                    // The child's transform (scale, rotation, translation) is undone so the bounds
                    // test below is done in the child's untransformed space.
                    matrix.invert(sInverse);
                    sInverse.mapPoints(sPoint);
                    localX = sPoint[0];
                    localY = sPoint[1];
                }
                // Bounds are half-open: a point at x equal to the child's width lies outside it.
                if (localX >= 0 && localX < child.getWidth() && localY >= 0 && localY < child.getHeight()) {
                    float[] childCoords = new float[]{localX, localY};
                    View target = findTouchTarget(childCoords, child);
                    if (target != null) {
                        coords[0] = childCoords[0];
                        coords[1] = childCoords[1];
                        return target;
                    }
                }
            }
        }
        // BOX_NONE views and views without an id pass the touch on: null lets the parent try its
        // next child or itself.
        return mode == ClipMode.BOX_NONE || view.getId() == View.NO_ID ? null : view;
    }
}
