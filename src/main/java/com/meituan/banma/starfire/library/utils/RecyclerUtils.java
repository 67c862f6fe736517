/*
 * Scrolls a RecyclerView to its last adapter position, smoothly or at once, after work already
 * queued on the view has run.
 */
package com.meituan.banma.starfire.library.utils;

import android.support.v7.widget.RecyclerView;

public class RecyclerUtils {
    public static void scrollToLastItem(RecyclerView recyclerView, boolean smooth) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }

        // Posting delays the scroll, and the item count is read only when the runnable runs, so
        // items added just before the call are included; an empty adapter causes no scroll.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int itemCount = recyclerView.getAdapter().getItemCount();
                if (itemCount > 0) {
                    if (smooth) {
                        recyclerView.smoothScrollToPosition(itemCount - 1);
                    } else {
                        recyclerView.scrollToPosition(itemCount - 1);
                    }
                }
            }
        });
    }
}
