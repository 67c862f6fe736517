package com.meituan.msc.mmpviews.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A linear layout manager that does not let an error in laying out or scrolling its items (e.g. the
 * page changed the items between two frames) crash the page: the error goes to its listener, and
 * the list keeps what it showed.
 */
public class MSCLinearLayoutManager extends LinearLayoutManager {

    public interface ErrorListener {
        void onError(Throwable throwable);
    }

    private ErrorListener errorListener;

    public MSCLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (RuntimeException e) {
            report(e);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (RuntimeException e) {
            report(e);
            return 0;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollHorizontallyBy(dx, recycler, state);
        } catch (RuntimeException e) {
            report(e);
            return 0;
        }
    }

    private void report(RuntimeException e) {
        if (errorListener == null) {
            throw e;
        }
        errorListener.onError(e);
    }
}
