/*
 * Gives each grid item offsets so that gaps between columns are equal and the first row also gets
 * a top gap. The reverse flag chooses whether the outer left and right edges also receive the full
 * spacing or none.
 */
package com.meituan.banma.starfire.library.mediaselector.loader;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean reverse;

    public GridSpacingDecoration(int spanCount, int spacing, boolean reverse) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.reverse = reverse;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        if (reverse) {
            // Example with spanCount 3 and spacing 12: the columns get left/right of 12/4, 8/8 and
            // 4/12, so edges and inner gaps are all 12.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With the same numbers the columns get 0/8, 4/4 and 8/0: the edges get nothing and
            // each inner gap totals 12.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        }
    }
}
