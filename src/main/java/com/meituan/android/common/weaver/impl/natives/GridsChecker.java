package com.meituan.android.common.weaver.impl.natives;

import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.common.weaver.impl.natives.matchers.AbstractViewMatcher;
import com.meituan.android.common.weaver.impl.utils.Logger;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtil;

import java.util.ArrayDeque;
import java.util.List;

/**
 * Splits the root view into a 3 x 6 grid plus a strip along the bottom, and marks each grid that a
 * matched view (text, image...) covers. The first screen counts as rendered once at least
 * minValidCount grids hold content.
 */
public class GridsChecker {

    public static final int COLUMNS = 3;
    public static final int ROWS = 6;
    private static final int BOTTOM_PART = 12;

    private static final ArrayDeque<Rect> sRectPool = new ArrayDeque<>();

    public final Grid[] mGrids = new Grid[COLUMNS * ROWS];
    public final Grid bottomGrid = new Grid("bottom");
    public int mGridValidCount;

    private final int minValidCount;
    private int currentWidth;
    private int currentHeight;

    public GridsChecker(int minValidCount) {
        this.minValidCount = minValidCount;
        for (int i = 0; i < mGrids.length; i++) {
            mGrids[i] = new Grid(String.valueOf(i + 1));
        }
    }

    @NonNull
    public static Rect newRect() {
        synchronized (sRectPool) {
            Rect rect = sRectPool.poll();
            if (rect != null) {
                rect.setEmpty();
                return rect;
            }
        }
        return new Rect();
    }

    public static void recycleRect(Rect rect) {
        if (rect == null) {
            return;
        }
        synchronized (sRectPool) {
            if (sRectPool.size() < 32) {
                sRectPool.push(rect);
            }
        }
    }

    public int getCurrentWidth() {
        return currentWidth;
    }

    public int getCurrentHeight() {
        return currentHeight;
    }

    /**
     * One pass over the view tree under root: every view a matcher accepts fills the grids it
     * covers; the first matcher that accepts a view decides its type. With correctFfp the matchers
     * apply their corrected rules.
     */
    public void onePiece(@NonNull Activity activity, @NonNull View root, @NonNull List<AbstractViewMatcher> matchers, boolean correctFfp) {
        layout(root.getWidth(), root.getHeight());
        int flag = correctFfp ? 1 : 0;
        PagePathHelper helper = new PagePathHelper(activity, flag, flag, flag);
        int allGrids = (1 << mGrids.length) - 1;

        ArrayDeque<View> views = new ArrayDeque<>();
        ArrayDeque<Rect> origins = new ArrayDeque<>();
        views.push(root);
        // The root's own hit rect is added back by viewFillGrids, so its origin is minus its offset.
        origins.push(new Rect(-root.getLeft(), -root.getTop(), -root.getLeft(), -root.getTop()));
        while (!views.isEmpty()) {
            View view = views.pop();
            Rect parentPos = origins.pop();
            if (!FFPUtil.eyeable(view)) {
                continue;
            }
            for (AbstractViewMatcher matcher : matchers) {
                if (!matcher.match(view, helper)) {
                    continue;
                }
                matcher.viewFillGrids(this, view, matcher.getViewType(), parentPos, allGrids);
                break;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                int left = parentPos.left + view.getLeft() - view.getScrollX();
                int top = parentPos.top + view.getTop() - view.getScrollY();
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    views.push(group.getChildAt(i));
                    origins.push(new Rect(left, top, left, top));
                }
            }
        }
        Logger.getLogger().d("onePiece: validCount=", mGridValidCount, ", size=", currentWidth, "x", currentHeight);
    }

    private void layout(int width, int height) {
        currentWidth = width;
        currentHeight = height;
        mGridValidCount = 0;
        int cellWidth = width / COLUMNS;
        int cellHeight = height / ROWS;
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                Grid grid = mGrids[row * COLUMNS + column];
                grid.reset();
                grid.rect.set(column * cellWidth, row * cellHeight,
                        column == COLUMNS - 1 ? width : (column + 1) * cellWidth,
                        row == ROWS - 1 ? height : (row + 1) * cellHeight);
            }
        }
        bottomGrid.reset();
        bottomGrid.rect.set(0, height - height / BOTTOM_PART, width, height);
    }

    public boolean isMatchRule() {
        return mGridValidCount >= minValidCount;
    }

    /**
     * Share of the grids that hold content, from 0 to 1.
     */
    public float getRenderRate() {
        return (float) mGridValidCount / mGrids.length;
    }

    public boolean getReachBottom() {
        return bottomGrid.isContainView;
    }

    /**
     * The type of each grid's content in grid order, "X" for an empty grid, e.g. "TTIXX...".
     */
    public String getViewType() {
        StringBuilder sb = new StringBuilder(mGrids.length);
        for (Grid grid : mGrids) {
            sb.append(grid.isContainView && grid.viewType != null ? grid.viewType : AbstractViewMatcher.VIEW_TYPE_NONE);
        }
        return sb.toString();
    }

    public static class Grid {
        public final String name;
        public final Rect rect = new Rect();
        public boolean isContainView;
        public View view;
        public String viewInfo;
        public String viewType;
        public String viewPos;

        Grid(String name) {
            this.name = name;
        }

        /**
         * Whether the view's rect, in root coordinates, overlaps this grid.
         */
        public boolean isViewInGrid(@NonNull Rect viewRect) {
            return !viewRect.isEmpty() && Rect.intersects(rect, viewRect);
        }

        void reset() {
            isContainView = false;
            view = null;
            viewInfo = null;
            viewType = null;
            viewPos = null;
        }
    }
}
