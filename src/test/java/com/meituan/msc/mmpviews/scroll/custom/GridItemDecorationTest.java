package com.meituan.msc.mmpviews.scroll.custom;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.msc.mmpviews.scroll.custom.lazyload.CustomScrollController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The gaps a custom grid list gives its items: columns share the width left by the list's padding
 * and the gaps between them, full-span items take the padding only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GridItemDecorationTest {

    private Rect offsets(int column, boolean fullSpan, int parentWidth, int gap, Rect padding) {
        final CustomScrollController.ItemPadding info = new CustomScrollController.ItemPadding();
        info.rowGap = gap;
        info.columnGap = gap;
        info.margin = padding;
        info.position = 4;
        info.childCount = 9;
        GridItemDecoration decoration = new GridItemDecoration(3, new GridItemDecoration.GridInfoProvider() {
            @Override
            public int getViewPosition(View view) {
                return column;
            }

            @Override
            public boolean isFullSpan(int position) {
                return fullSpan;
            }

            @Override
            public CustomScrollController.ItemPadding getItemInfo(int position) {
                return info;
            }
        });
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.layout(0, 0, parentWidth, 800);
        View item = new View(RuntimeEnvironment.getApplication());
        item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
        Rect out = new Rect();
        decoration.getItemOffsets(out, item, parent, new RecyclerView.State());
        return out;
    }

    @Test
    public void columnsSplitTheWidthLeftByPaddingAndGaps() {
        Rect padding = new Rect(20, 20, 20, 20);
        // 960 px inside the padding, three 300 px items and two 30 px gaps: 320 px a column.
        Rect first = offsets(0, false, 1000, 30, padding);
        assertEquals(20, first.left);
        assertEquals(20, first.right);
        Rect middle = offsets(1, false, 1000, 30, padding);
        assertEquals(10, middle.left);
        assertEquals(10, middle.right);
        Rect last = offsets(2, false, 1000, 30, padding);
        assertEquals(20, last.left);
        assertEquals(20, last.right);
        // Half the gap above and below an item in the middle rows.
        assertEquals(15, middle.top);
    }

    @Test
    public void aMiddleItemInALaterRowLinesUpWithTheFirstRow() {
        // View position 4 of a 3-column grid: the middle column of the second row.
        Rect middle = offsets(4, false, 1000, 30, new Rect(20, 20, 20, 20));
        assertEquals(10, middle.left);
        assertEquals(10, middle.right);
    }

    @Test
    public void fullSpanItemTakesOnlyTheSidePadding() {
        Rect out = offsets(1, true, 1000, 30, new Rect(12, 20, 16, 20));
        assertEquals(12, out.left);
        assertEquals(16, out.right);
        assertEquals(0, out.top);
        assertEquals(0, out.bottom);
    }

    @Test
    public void gapsWiderThanTheListLeaveNoOffsets() {
        Rect out = offsets(1, false, 100, 60, new Rect(20, 20, 20, 20));
        assertEquals(new Rect(), out);
    }
}
