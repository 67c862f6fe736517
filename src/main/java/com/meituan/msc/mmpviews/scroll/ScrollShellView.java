/*
 * Wraps one inner scroller, chosen at construction, and lets the refresh base class drag and clip
 * it. The constructor picks a custom, nested, plain vertical or horizontal scroller from the type
 * prop, the vertical flag and the nested flag, and a layout listener keeps that scroller filling
 * this view. Pull-to-refresh scrolling goes through setContentScroll and getRefScrollY, which must
 * stay in step: they move the custom scroller by translation and any other scroller's content
 * child by scrollTo. The scroll position getters, orientation and cache-state listener are
 * answered from the inner scroller.
 */
package com.meituan.msc.mmpviews.scroll;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.config.MSCRenderPageConfig;
import com.meituan.msc.resource.R.SlotNames;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.list.cache.CacheStateCallback;
import com.meituan.msc.mmpviews.list.cache.CacheStateSource;
import com.meituan.msc.mmpviews.refresh.MPBaseRefreshViewGroup;
import com.meituan.msc.mmpviews.scroll.custom.MSCCustomScrollView;
import com.meituan.msc.mmpviews.shell.scroll.ScrollContainerView;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.mmpviews.style.ScrollInfo;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.ViewProps;

public class ScrollShellView extends MPBaseRefreshViewGroup implements ScrollInfo, CacheStateSource {
    /**
     * Set once in the constructor and not reassigned anywhere else.
     */
    private ViewGroup scrollView;
    /**
     * Cached result of getRefresherView; it stays null until a refresher is found.
     */
    private View refresherView;
    //0: 横向, 1: 纵向
    private int orientation;
    //是否支持type="custom"以及"nested"
    private boolean customListEnabled;

    public ScrollShellView(ReactContext reactContext, boolean vertical, boolean scrollEnabled, boolean nestedScrollEnabled, int tag, ViewProps props) {
        super(reactContext);
        // When this is off, the type prop is ignored and only the vertical and nested flags choose
        // the scroller.
        customListEnabled = reactContext.getRuntimeDelegate().enableCustomList();
        String type = "";
        if (props != null && props.hasKey("type")) {
            type = DynamicValueConverter.dynamicToString(props.getDynamic("type"));
        }
        ViewGroup v;
        if (customListEnabled && "custom".equals(type)) {
            MSCCustomScrollView view = new MSCCustomScrollView(tag, (ViewContext) reactContext, vertical, props);
            //自定义scrollview默认开启下拉刷新
            setSupoortRefresh(true);
            setEnableNested(MSCRenderPageConfig.isCustomRefreshNested(reactContext.getRuntimeDelegate().getPageId(), reactContext.getRuntimeDelegate().getAppId(), reactContext.getRuntimeDelegate().getPagePath()));
            v = view;
            // The custom and nested types are always vertical, whatever the vertical argument
            // says.
            orientation = 1;
        } else if (customListEnabled && "nested".equals(type)) {
            MPNestedScrollView scrollView = new MPNestedScrollView(reactContext, getDelegate());
            v = scrollView;
            scrollView.setScrollEnabled(scrollEnabled);
            // Each non-custom scroller gets a ScrollContainerView as child 0, and getDragView
            // returns that child as the content to move.
            scrollView.addView(new ScrollContainerView(reactContext, getDelegate()));
            scrollView.setDelegate(getDelegate());
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            //NestedScrollView默认开启下拉刷新
            setSupoortRefresh(true);
            orientation = 1;
        } else if (vertical) {
            if (nestedScrollEnabled) {
                MPNestedScrollView scrollView = new MPNestedScrollView(reactContext, getDelegate());
                v = scrollView;
                scrollView.setScrollEnabled(scrollEnabled);
                scrollView.addView(new ScrollContainerView(reactContext, getDelegate()));
                scrollView.setDelegate(getDelegate());
                scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            } else {
                MPScrollView scrollView = new MPScrollView(reactContext, getDelegate());
                v = scrollView;
                scrollView.setScrollEnabled(scrollEnabled);
                scrollView.addView(new ScrollContainerView(reactContext, getDelegate()));
                scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            }
            // Both vertical scrollers turn on pull-to-refresh here, while the horizontal branch
            // does not.
            setSupoortRefresh(true);
            orientation = 1;
        } else {
            MPHorizontalScrollView scrollView = new MPHorizontalScrollView(reactContext, getDelegate());
            v = scrollView;
            scrollView.setScrollEnabled(scrollEnabled);
            scrollView.addView(new ScrollContainerView(reactContext, getDelegate()));
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            orientation = 0;
        }
        addView(v);
        this.scrollView = v;
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // v here is this shell, so the scroller is laid out to the shell's full width and
                // height after every layout change.
                scrollView.layout(0, 0, v.getWidth(), v.getHeight());
            }
        });
    }

    @Override
    protected View getTargetView() {
        return scrollView;
    }

    @Override
    protected View getDragView() {
        // The custom scroller is moved as a whole, while other scrollers have only their content
        // child moved.
        if (scrollView instanceof MSCCustomScrollView) {
            return scrollView;
        }
        return scrollView.getChildAt(0);
    }

    //自定义scrollview通过平移移动内容，普通scrollview直接scrollTo
    @Override
    public void setContentScroll(int x, int y) {
        // Example: setContentScroll(0, 120) on a custom scroller sets translationY to -120 on it
        // and on the refresher, and getRefScrollY then reads 120 back.
        if (scrollView instanceof MSCCustomScrollView) {
            scrollView.setTranslationX(-x);
            scrollView.setTranslationY(-y);
            View refresher = getRefresherView();
            if (refresher != null) {
                refresher.setTranslationX(-x);
                refresher.setTranslationY(-y);
            }
            invalidate();
        } else {
            View view = getDragView();
            if (view != null) {
                view.scrollTo(x, y);
                invalidate();
            }
        }
    }

    @Override
    public int getRefScrollY() {
        if (scrollView instanceof MSCCustomScrollView) {
            return -(int) scrollView.getTranslationY();
        }

        // Reads the scrollY of the same child that setContentScroll scrolled.
        return getDragView().getScrollY();
    }

    //按delegate计算出的区域裁剪子view的绘制
    @Override
    protected void dispatchDraw(Canvas canvas) {
        Rect clipRect = new Rect();
        // The delegate recomputes the clip rect on every draw, before any child is drawn.
        getDelegate().computeClipRect(clipRect, this);
        canvas.clipRect(clipRect);
        super.dispatchDraw(canvas);
    }

    @Override
    public int getScrollLeft() {
        View scrollView = getScrollView();
        if (scrollView == null) return 0;
        // The horizontal offset comes from the inner scroller itself, not from its content child.
        return scrollView.getScrollX();
    }

    @Override
    public int getScrollTop() {
        View scrollView = getScrollView();
        if (scrollView == null) return 0;
        if (scrollView instanceof MSCCustomScrollView) {
            // The custom scroller reports its vertical offset through its own getter rather than
            // through View scrollY.
            return ((MSCCustomScrollView) scrollView).getComputeScrollY();
        } else {
            return scrollView.getScrollY();
        }
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setCacheStateListener(CacheStateCallback callback) {
        View view = getScrollView();
        // A scroller that is not a CacheStateSource gets no listener, and the callback is dropped
        // without notice.
        if (view instanceof CacheStateSource) {
            ((CacheStateSource) view).setCacheStateListener(callback);
        }
    }

    public View getRefresherView() {
        // The lookup runs only when there are at least two children and child 0 is tagged as the
        // refresher slot. A miss leaves the cache null, so the lookup is retried on the next call.
        if (refresherView == null && getChildCount() >= 2) {
            View v = getChildAt(0);
            if (isRefresherView(v)) {
                this.refresherView = v;
            }
        }
        return refresherView;
    }

    private boolean isRefresherView(View v) {
        return v.getTag(SlotNames.slot_name) instanceof String && "refresher".equals(v.getTag(SlotNames.slot_name));
    }

    public View getScrollView() {
        return scrollView;
    }
}
