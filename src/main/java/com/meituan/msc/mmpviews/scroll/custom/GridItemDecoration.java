/*
 * Computes per-item offsets in a RecyclerView grid so that spanCount columns get equal widths,
 * with gaps between columns and list margins at the outer edges. Column index, gap sizes and
 * margins come from the GridInfoProvider. Full-span items get only the side margins, plus the top
 * and bottom margins when isInLeadingRows or isInTrailingRows places them at an end.
 */
package com.meituan.msc.mmpviews.scroll.custom;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.msc.mmpviews.scroll.custom.lazyload.CustomScrollController;

/**
 * 给 list item 设置间隙
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * When no provider is set, every item keeps zero offsets.
     */
    protected GridInfoProvider gridInfoProvider;

    private final int spanCount;

    public GridItemDecoration(int spanCount, GridInfoProvider provider) {
        this.spanCount = spanCount;
        this.gridInfoProvider = provider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        if (gridInfoProvider == null) {
            return;
        }
        int column = spanCount;
        // The provider's position picks the column, while the adapter position keys the span and
        // item-info lookups.
        int pos = gridInfoProvider.getViewPosition(view);
        int adaptPos = parent.getChildAdapterPosition(view);
        boolean isFullSpan = gridInfoProvider.isFullSpan(adaptPos);
        int spacingMain = 0;
        int spacingCorss = 0;
        CustomScrollController.ItemPadding itemInfo = gridInfoProvider.getItemInfo(adaptPos);
        // rowGap becomes the gap between columns. columnGap is split into top and
        // bottom.
        spacingCorss = itemInfo.rowGap;
        spacingMain = itemInfo.columnGap;

        Rect padding = itemInfo.margin;
        if (padding == null) {
            padding = new Rect(0, 0, 0, 0);
        }

        // 间隙总和超过列表宽度时不设置偏移
        if ((column - 1) * spacingCorss > parent.getWidth()) {
            return;
        }
        // Worked example: with width 1000, margins 20 and 20, 3 columns and a gap of 30,
        // parentWidth is 960, itemWidth is (960-60)/3=300 and columnWidth is 320. Columns 0 and 2
        // get 20 on each side. The middle column gets left (30+300-320)*1=10 and right
        // 320-300-10=10, so adjacent items are 20+10=30 apart.
        float parentWidth = parent.getWidth() - padding.left - padding.right;
        int itemWidth = (int) ((parentWidth - (column - 1) * spacingCorss) / column);
        float columnWidth = parentWidth / column;

        if (isFullSpan) {
            // 根据 offsetinset 判断是第几个
            outRect.left = padding.left;
            outRect.right = padding.right;
            outRect.top = isInLeadingRows(1, itemInfo) ? padding.top : 0;
            outRect.bottom = isInTrailingRows(1, itemInfo) ? padding.bottom : 0;

        } else {
            // Zero-based column index. For example, pos 7 with 3 columns is column 1.
            int intColumn = pos % column;

            if (intColumn == 0) {
                outRect.left = padding.left;
                outRect.right = (int) (columnWidth - itemWidth);
            } else if (intColumn == column - 1) {
                outRect.left = (int) (columnWidth - itemWidth);
                outRect.right = padding.right;
            } else {
                outRect.left = (int) ((spacingCorss + itemWidth - columnWidth) * intColumn);
                outRect.right = (int) (columnWidth - itemWidth - outRect.left);
            }
            // Integer halving drops odd remainders, so a gap of 15 gives 7 above and 7 below. The
            // list margin is added only in the leading or trailing rows.
            outRect.top = spacingMain / 2 +
                    (isInLeadingRows(column, itemInfo) ? padding.top : 0);
            outRect.bottom = spacingMain / 2 +
                    (isInTrailingRows(column, itemInfo) ? padding.bottom : 0);
        }
    }

    /**
     * rowType 1 matches only position 0. rowType n > 1 matches position below n, so with 3
     * columns offsets 0–2 form the first row. Other values are false.
     */
    public boolean isInLeadingRows(int rowType, CustomScrollController.ItemPadding itemInfo) {
        // row mode
        if (rowType == 1) {
            return itemInfo.position == 0;
        } else if (rowType > 1) { // grid mode
            return itemInfo.position < rowType;
        }
        return false;
    }

    /**
     * rowType 1 matches only position childCount - 1. A rowType below 1 never matches.
     */
    public boolean isInTrailingRows(int rowType, CustomScrollController.ItemPadding itemInfo) {
        // row mode
        if (rowType == 1) {
            return itemInfo.position == itemInfo.childCount - 1;
        } else if (rowType > 1) { // grid mode
            // In grid mode this matches the last rowType positions. For example, childCount 10 and
            // rowType 3 match positions 7 to 9.
            return itemInfo.position > itemInfo.childCount - 1 - rowType;
        }
        return false;
    }

    /**
     * Supplies the position used for the column, the full-span flag and the gap and margin data
     * that getItemOffsets reads for each item.
     */
    public interface GridInfoProvider {

        int getViewPosition(View view);

        boolean isFullSpan(int position);

        CustomScrollController.ItemPadding getItemInfo(int position);
    }
}
