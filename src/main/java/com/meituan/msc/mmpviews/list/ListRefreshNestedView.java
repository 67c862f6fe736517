package com.meituan.msc.mmpviews.list;

import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.mmpviews.refresh.MPBaseRefreshViewGroup;
import com.meituan.msc.mmpviews.shell.ScrollShellContent;
import com.meituan.msc.resource.R.SlotNames;
import com.meituan.msc.uimanager.ViewContext;

/**
 * Puts pull-to-refresh around a list view of the page: the list (the inner view) fills the box and
 * moves down while the user pulls; the page's "refresher" slot view, when it gives one, is shown in
 * the space above it. The list takes part in nested scrolling only while refreshing is on, so the
 * pull reaches this box.
 */
public class ListRefreshNestedView<T extends ViewGroup> extends MPBaseRefreshViewGroup implements ScrollShellContent {

    private final T innerView;
    private View refresherView;
    private boolean refresherConfigured;
    private boolean refresherEnabled;

    public ListRefreshNestedView(ViewContext context, T innerView) {
        super(context);
        this.innerView = innerView;
        addView(innerView);
        setSupoortRefresh(true);
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ListRefreshNestedView.this.innerView.layout(0, 0, v.getWidth(), v.getHeight());
            }
        });
    }

    @Override
    public T getInnerView() {
        return innerView;
    }

    @Override
    protected View getTargetView() {
        return innerView;
    }

    @Override
    protected View getDragView() {
        return innerView;
    }

    @Override
    public void setContentScroll(int x, int y) {
        innerView.setTranslationX(-x);
        innerView.setTranslationY(-y);
        View refresher = getRefresherView();
        if (refresher != null) {
            refresher.setTranslationX(-x);
            refresher.setTranslationY(-y);
        }
        invalidate();
    }

    @Override
    public int getRefScrollY() {
        return -(int) innerView.getTranslationY();
    }

    @Override
    public void setRefresherEnable(boolean refresherEnable) {
        super.setRefresherEnable(refresherEnable);
        refresherConfigured = true;
        refresherEnabled = refresherEnable;
    }

    /**
     * After a props update: the refresher indicator takes the style the props gave.
     */
    public void onPropsUpdated() {
        initIndicator();
    }

    public boolean isNestedScrollConfigurable() {
        return refresherConfigured;
    }

    public boolean isNestedScrollDisabled() {
        return !refresherEnabled;
    }

    /**
     * The page's view in the "refresher" slot, if it gave one.
     */
    public View getRefresherView() {
        if (refresherView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != innerView && "refresher".equals(child.getTag(SlotNames.slot_name))) {
                    refresherView = child;
                    break;
                }
            }
        }
        return refresherView;
    }
}
