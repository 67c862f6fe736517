/*
 * Gives a container the order to draw its children in, sorted by z-index. Z-indices live in one
 * static map shared by every container. Each instance keeps a count of its own children that have
 * a z-index, plus a cached order array. The container reports adds and removes through
 * handleAddView and handleRemoveView, checks isDrawingOrderEnabled, then calls
 * getChildDrawingOrder for each drawing position. A change to a child's z-index needs refresh,
 * because setViewZIndex resets no container's cache.
 */
package com.meituan.msc.uimanager;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

/**
 * Orders the children of a container by their z-index (stable for equal ones); custom drawing
 * order is needed only while some child has a z-index.
 */
public class ChildDrawingOrder {

    /**
     * The keys are weak, so an entry goes away once its view is garbage collected and views never
     * have to be unregistered.
     */
    private static final Map<View, Integer> Z_INDICES = new WeakHashMap<>();

    private final ViewGroup mViewGroup;
    private int mNumberOfChildrenWithZIndex = 0;
    /**
     * Child indices listed in drawing order. Null means stale; the next getChildDrawingOrder call
     * rebuilds it.
     */
    @Nullable
    private int[] mDrawingOrderIndices;

    public ChildDrawingOrder(ViewGroup viewGroup) {
        mViewGroup = viewGroup;
    }

    public static void setViewZIndex(View view, int zIndex) {
        Z_INDICES.put(view, zIndex);
    }

    @Nullable
    public static Integer getViewZIndex(View view) {
        return Z_INDICES.get(view);
    }

    public void handleAddView(View view) {
        if (getViewZIndex(view) != null) {
            mNumberOfChildrenWithZIndex++;
        }
        mDrawingOrderIndices = null;
    }

    public void handleRemoveView(View view) {
        if (getViewZIndex(view) != null) {
            mNumberOfChildrenWithZIndex--;
        }
        mDrawingOrderIndices = null;
    }

    public boolean isDrawingOrderEnabled() {
        return mNumberOfChildrenWithZIndex > 0;
    }

    /**
     * The child to draw at position index of childCount.
     */
    public int getChildDrawingOrder(int childCount, int index) {
        // Rebuilt when it has been cleared, or when its length no longer matches the child count
        // the caller passes.
        if (mDrawingOrderIndices == null || mDrawingOrderIndices.length != childCount) {
            ArrayList<View> viewsToSort = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                viewsToSort.add(mViewGroup.getChildAt(i));
            }
            Collections.sort(viewsToSort, new Comparator<View>() {
                @Override
                public int compare(View view1, View view2) {
                    Integer view1ZIndex = getViewZIndex(view1);
                    Integer view2ZIndex = getViewZIndex(view2);
                    // A child with no z-index sorts as 0, and Collections.sort is stable, so ties
                    // keep child order. E.g. children A (z 2), B (none) and C (z -1) sort as C, B,
                    // A, which gives [2, 1, 0].
                    return (view1ZIndex == null ? 0 : view1ZIndex) - (view2ZIndex == null ? 0 : view2ZIndex);
                }
            });
            mDrawingOrderIndices = new int[childCount];
            for (int i = 0; i < childCount; i++) {
                mDrawingOrderIndices[i] = mViewGroup.indexOfChild(viewsToSort.get(i));
            }
        }
        return mDrawingOrderIndices[index];
    }

    /**
     * Recounts the children with a z-index, e.g. after one changed.
     */
    public void refresh() {
        mNumberOfChildrenWithZIndex = 0;
        for (int i = 0; i < mViewGroup.getChildCount(); i++) {
            if (getViewZIndex(mViewGroup.getChildAt(i)) != null) {
                mNumberOfChildrenWithZIndex++;
            }
        }
        mDrawingOrderIndices = null;
    }
}
