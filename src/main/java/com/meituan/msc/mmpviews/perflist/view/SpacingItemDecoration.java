/*
 * Gives the items of a multi-column list horizontal offsets that split the width into equal
 * columns, with itemGap between columns and start and end padding at the edges, plus vertical
 * offsets from rowGap. The caller supplies three things: a Spacing, a column count that
 * setColumnCount can change later, and a SpacingCallback. The callback reports each view's column
 * index, whether an adapter position spans the full row, and whether the list is a single row.
 */
package com.meituan.msc.mmpviews.perflist.view;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private Spacing spacing;
    private int columnCount;
    private SpacingCallback callback;

    public static class Spacing {
        public int itemGap; // 每个item之间的间距
        public int rowGap; // 每行的间距
        public int spanLeft; // full-span居左边的间距
        public int spanRight; // full-span居右边的间距
        public int startPadding; // start边界填充
        public int endPadding; // end边界填充

        /**
         * Only positive values count, so a Spacing whose fields are all zero or negative reports
         * no spacing.
         */
        public boolean hasAnySpacing() {
            return itemGap > 0 || rowGap > 0 ||
                    spanLeft > 0 || spanRight > 0 ||
                    startPadding > 0 || endPadding > 0;
        }
    }

    public interface SpacingCallback {
        boolean isFullSpan(int data); // 是否是fullSpan
        boolean isSingleRow();
        int getViewIndex(View view); // 获取view的序号
    }

    public SpacingItemDecoration(Spacing spacing, int columnCount, SpacingCallback callback) {
        this.spacing = spacing;
        this.columnCount = columnCount;
        this.callback = callback;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (callback == null || spacing == null) return;

        // orientation holds the list width in pixels. When the gaps alone exceed it, no offsets
        // are set at all.
        int orientation = parent.getWidth();
        // 间距总和超过list宽度时不设置间距
        if (spacing.itemGap * (columnCount - 1) > orientation) {
            return;
        }

        // The column comes from the callback's view index, while the full-span test uses the
        // adapter position.
        int index = callback.getViewIndex(view);
        int position = parent.getChildAdapterPosition(view);
        boolean isFullSpan = callback.isFullSpan(position);
        int remainingWidth = parent.getWidth() - spacing.startPadding - spacing.endPadding - (columnCount - 1) * spacing.itemGap; // 减掉间距后剩下的就是items的宽度
        int width = (int) (remainingWidth / (float) columnCount);
        // width is each item's share after padding and gaps, truncated to int. num is each
        // column's share after padding only, so num - width is the gap space one column gives up.
        // Example: a list width of 1000, both paddings 20, itemGap 10 and 3 columns give width 313
        // and num 320.
        float num = (float) (parent.getWidth() - spacing.startPadding - spacing.endPadding) / (float) columnCount;

        if (isFullSpan) {
            outRect.left = spacing.spanLeft;
            outRect.right = spacing.spanRight;
        } else {
            // With those numbers, column 0 gets left 20 and right 7, and column 1 gets left
            // (313+10-320)*1 = 3 and right 320-313-3 = 4. Column 2 gets left 7 and right 20. The
            // gap between columns 0 and 1 is then 7+3 = 10. With one column, every index lands in
            // the first branch and right is 0.
            int temp = index % columnCount;
            if (temp == 0) {
                // 第一列
                outRect.left = spacing.startPadding;
                outRect.right = (int) (num - width);
            } else if (temp == columnCount - 1) {
                // 最后一列
                outRect.left = (int) (num - width);
                outRect.right = spacing.endPadding;
            } else {
                // 中间列
                outRect.left = (int) ((width + spacing.itemGap - num) * temp);
                outRect.right = (int) (num - width - outRect.left);
            }
        }

        // 单行时只在底部留出行间距
        if (callback.isSingleRow()) {
            outRect.top = 0;
            outRect.bottom = spacing.rowGap;
        } else {
            // Half of rowGap goes on each side, so two stacked rows end up about one rowGap apart.
            outRect.top = spacing.rowGap / 2;
            outRect.bottom = spacing.rowGap / 2;
        }
    }
}
