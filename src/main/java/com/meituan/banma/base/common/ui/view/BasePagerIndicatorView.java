/*
 * Renders a horizontally scrolling tab strip that mirrors a ViewPager's adapter and draws an
 * optional underline under the selected tab. setViewPager registers a data observer whose
 * callbacks rebuild the strip through populateTabs, which sizes the tabs, adds one view per page
 * title through the subclass's createTabView, then reapplies the selection. A tab click notifies
 * the listener, animates the underline, then calls setCurrentItem, which moves the ViewPager,
 * updates each tab's selected state and scrolls the strip. scrollOffset is the shared state:
 * setCurrentItem and animator frames write it, and onDraw reads it to place the underline.
 */
package com.meituan.banma.base.common.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.ui.ResIds.ColorIds;
import com.meituan.banma.base.common.ui.ResIds.StyleableIds;
import com.meituan.banma.base.common.ui.UiUtils;

public abstract class BasePagerIndicatorView<T extends BaseTabView> extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    // 选中的tab
    private int selectedIndex = 0;
    // 是否滚动
    private boolean canScroll = false;
    // tab高度
    private int tabHeight = -1;

    // viewpager 收起
    private boolean viewPagerCollapsed;

    /**
     * Called first on a tab click, before the underline animation and the selection change.
     */
    private OnTabViewClickListener onTabViewClickListener;
    // viewpager
    private ViewPager viewPager;
    /**
     * The adapter our observer is registered on; setViewPager compares against it so the observer
     * is never registered twice on one adapter.
     */
    private PagerAdapter adapter;
    /**
     * A single instance, so it can be unregistered from the previous adapter when the pager's
     * adapter changes.
     */
    private final DataSetObserver dataSetObserver = new PagerDataObserver();
    // 整个view的宽度
    private int viewWidth;
    // 下划线起始位置
    private int scrollOffset;
    /**
     * Reused for every underline draw; only its color is set.
     */
    private Paint paint;
    private boolean showUnderLine;
    private int underLineColor;
    /**
     * When above zero the underline is centered in its slot; at zero or below it spans the tab
     * width. The default is 20dp, so 0 must be set explicitly to get a full-width underline.
     */
    private int underLineWidth;
    private int underLineHeight;
    // tab容器
    protected LinearLayout tabContainer;
    // tab宽度
    private int fixedTabWidth;
    private int tabMarginLeft;
    private int tabMarginRight;
    // tab宽度＋margins
    private int tabSlotWidth;
    // 最终tab宽度
    private int tabWidth;
    private int tabPaddingTop;
    private int tabPaddingBottom;
    private int tabPaddingLeft;
    private int tabPaddingRight;
    private int titleTextColor;
    private float titleTextSize;
    // 选中的tab是否加粗字体
    private boolean boldSelectedTitle;
    private boolean showSeparator;
    private int separatorColor;
    private int separatorWidth;
    private int separatorHeight;
    /**
     * At most one indicator animation runs; a new one cancels the previous.
     */
    private ValueAnimator animator;


    public BasePagerIndicatorView(Context context) {
        this(context, null);
    }

    public BasePagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes that are absent fall back to the defaults below; viewWidth defaults to the
        // screen width and drives the automatic tab sizing instead of the measured width.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.PagerIndicatorView);
        if (a != null) {
            viewWidth = a.getDimensionPixelSize(StyleableIds.PagerIndicatorView_viewWidth, UiUtils.getScreenWidth(context));
            canScroll = a.getBoolean(StyleableIds.PagerIndicatorView_canScroll, false);
            showUnderLine = a.getBoolean(StyleableIds.PagerIndicatorView_showUnderLine, false);
            underLineColor = a.getColor(StyleableIds.PagerIndicatorView_underLineColor, ContextCompat.getColor(context, ColorIds.black));
            underLineWidth = a.getDimensionPixelSize(StyleableIds.PagerIndicatorView_underLineWidth, UiUtils.dp2px(20));
            underLineHeight = a.getDimensionPixelSize(StyleableIds.PagerIndicatorView_underLineHeight, UiUtils.dp2px(2));
            fixedTabWidth = a.getDimensionPixelSize(StyleableIds.PagerIndicatorView_tabWidth, 0);
            tabHeight = a.getDimensionPixelSize(StyleableIds.PagerIndicatorView_tabHeight, LinearLayout.LayoutParams.MATCH_PARENT);
            tabMarginLeft = a.getDimensionPixelSize(StyleableIds.PagerIndicatorView_tabMarginLeft, 0);
            tabMarginRight = a.getDimensionPixelSize(StyleableIds.PagerIndicatorView_tabMarginRight, 0);
            tabPaddingTop = a.getDimensionPixelSize(StyleableIds.PagerIndicatorView_tabPaddingTop, 0);
            tabPaddingBottom = a.getDimensionPixelSize(StyleableIds.PagerIndicatorView_tabPaddingBottom, 0);
            tabPaddingLeft = a.getDimensionPixelSize(StyleableIds.PagerIndicatorView_tabPaddingLeft, 0);
            tabPaddingRight = a.getDimensionPixelSize(StyleableIds.PagerIndicatorView_tabPaddingRight, 0);
            titleTextColor = a.getColor(StyleableIds.PagerIndicatorView_titleTextColor, ContextCompat.getColor(context, android.R.color.black));
            titleTextSize = a.getDimensionPixelSize(StyleableIds.PagerIndicatorView_titleTextSize, UiUtils.spToPx(14));
            boldSelectedTitle = a.getBoolean(StyleableIds.PagerIndicatorView_boldSelectedTitle, false);
            showSeparator = a.getBoolean(StyleableIds.PagerIndicatorView_showSeparator, false);
            separatorColor = a.getColor(StyleableIds.PagerIndicatorView_separatorColor, ContextCompat.getColor(context, ColorIds.base_gray_deep));
            separatorWidth = a.getDimensionPixelSize(StyleableIds.PagerIndicatorView_separatorWidth, UiUtils.dp2px(1));
            separatorHeight = a.getDimensionPixelSize(StyleableIds.PagerIndicatorView_separatorHeight, UiUtils.dp2px(12.5f));
            a.recycle();
        }
        initView();
    }

    private void initView() {
        // A ViewGroup skips onDraw by default; the underline is drawn there, so drawing has to be
        // enabled.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        // 添加容器
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // All tabs go into this one horizontal container; the strip scrolls once their total width
        // exceeds the view.
        addView(tabContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        paint = new Paint();
        // 初始scroll：左边留出padding的位置
        scrollOffset = getPaddingLeft();
    }

    /**
     * Fixed-width mode: the slot is the fixed width plus both margins, e.g. 100 + 10 + 10 = 120.
     * Protected so subclasses can size tabs differently.
     */
    protected void computeTabWidth() {
        tabWidth = fixedTabWidth;
        tabSlotWidth = tabWidth + tabMarginLeft + tabMarginRight;

    }

    public void populateTabs() {
        if (adapter == null) {
            return;
        }
        // Old tabs are removed before any early return, so a zero-page adapter or an invalid width
        // leaves an empty strip.
        tabContainer.removeAllViews();
        int tabCount = adapter.getCount();
        if (fixedTabWidth > 0) {
            computeTabWidth();
        } else {
            if (tabCount < 1) {
                return;
            }
            // Scrollable strips with more than three pages show three and a half slots per view
            // width, so a partly visible tab hints at scrolling: 1080 / 3.5 = 308 (truncated), and
            // with 8px margins on each side a tab is 292 wide.
            if (canScroll && tabCount > 3) {
                tabSlotWidth = (int) (viewWidth / 3.5f);
                tabWidth = tabSlotWidth - tabMarginLeft - tabMarginRight;
                if (tabWidth <= 0) {
                    Logger.error("BasePagerIndicatorView", "tabWidth < 0");
                    return;
                }
            } else {
                // Otherwise the width is split evenly: 1080 px over 4 pages gives 270 per slot.
                // Margins wider than the slot leave no room and stop the build.
                tabSlotWidth = viewWidth / tabCount;
                tabWidth = tabSlotWidth - tabMarginLeft - tabMarginRight;
                if (tabWidth <= 0) {
                    Logger.error("BasePagerIndicatorView", "tabWidth < 0");
                    return;
                }
            }
        }

        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = "";
            }

            addTab(title.toString());
        }

        // Reapplies the stored selection to the fresh tab views and pushes it back to the pager.
        setCurrentItem(selectedIndex);
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, true);
    }

    /**
     * A negative position skips the pager but is still stored and still moves scrollOffset. While
     * collapsed, no tab is shown as selected.
     */
    public void setCurrentItem(int position, boolean animation) {
        selectedIndex = position;
        if (viewPager != null && position >= 0) {
            viewPager.setCurrentItem(position, animation);
        }
        for (int i = 0, count = tabContainer.getChildCount(); i < count; i++) {
            View child = tabContainer.getChildAt(i);
            boolean selected = !viewPagerCollapsed && i == selectedIndex;
            ((BaseTabView) child).setSelectedStatus(selected);
            if (selected) {
                // Reached only for an index that has a child, so scrollToTab always finds its
                // view.
                scrollToTab(selectedIndex, animation);
            }
        }
        // Jumps the underline to tabSlotWidth × position, e.g. 270 × 2 = 540. A running animator
        // overwrites this on each frame until it ends.
        scrollOffset = tabSlotWidth * position;
    }

    // 在选中的tab未显示时，才scroll至需要显示的tab
    private void scrollToTab(int tabPosition, boolean animation) {
        setFocusable(true);
        View tabView = tabContainer.getChildAt(tabPosition);
        int scrollXLeft = getScrollX();
        int selectedTabRight = tabView.getRight();
        int selectedTabLeft = tabView.getLeft();
        int dx = selectedTabRight - scrollXLeft - viewWidth;

        if (dx > 0) {
            if (animation) {
                smoothScrollBy(dx, 0);
            } else {
                scrollBy(dx, 0);
            }

        } else if (selectedTabLeft < scrollXLeft) {
            if (animation) {
                smoothScrollTo(selectedTabLeft, 0);
            } else {
                scrollTo(selectedTabLeft, 0);
            }
        }
    }

    /**
     * Subclasses build each tab; the casts to BaseTabView elsewhere rely on T extending it.
     */
    public abstract T createTabView(final Context context, BasePagerIndicatorView parent);

    protected void addTab(final String title) {
        Logger.debug("BasePagerIndicatorView", "add tab:" + title);
        // The child count before adding equals this tab's page position, and the click listener
        // captures it.
        final int index = tabContainer.getChildCount();
        T tabView = createTabView(getContext(), this);
        tabView.setTitle(title);
        // The last page's tab hides its separator; this is judged against the adapter count at
        // build time.
        if (adapter != null && index == adapter.getCount() - 1) {
            tabView.setSeparatorViewVisible(View.GONE);
        }
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTabViewClickListener != null) {
                    onTabViewClickListener.onTabClick(index);
                }
                // The animation reads selectedIndex as its starting tab, so it must start before
                // setCurrentItem changes the selection.
                if (showUnderLine) {
                    animateIndicatorTo(index, 300);
                }
                setCurrentItem(index);
            }
        });

        // tabWidth comes from populateTabs; tabHeight defaults to MATCH_PARENT.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabWidth, tabHeight);
        layoutParams.leftMargin = tabMarginLeft;
        layoutParams.rightMargin = tabMarginRight;
        tabContainer.addView(tabView, layoutParams);
    }

    private void animateIndicatorTo(int toPosition, int duration) {
        // Two animators would compete to write scrollOffset on every frame.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = new ValueAnimator();
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(duration);
        animator.setFloatValues(0f, 1f);
        // The target tab must exist; getLeft on a missing child throws.
        final View fromView = tabContainer.getChildAt(selectedIndex);
        final View toView = tabContainer.getChildAt(toPosition);
        // Subtracting the left margin gives the slot start, matching how setCurrentItem sets
        // scrollOffset: slot 270, margin 10, tab 2 at left 550 gives 540. With no current tab the
        // underline starts where it is.
        final int fromLeft = fromView != null ? fromView.getLeft() - tabMarginLeft : scrollOffset;
        final int toLeft = toView.getLeft() - tabMarginLeft;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Linear blend of the slot starts by the interpolated fraction, e.g. 0.5 between 0
                // and 540 gives 270.
                float process = animator.getAnimatedFraction();
                scrollOffset = (int) (fromLeft + process * (toLeft - fromLeft));
                // 会触发draw的调用
                ViewCompat.postInvalidateOnAnimation(BasePagerIndicatorView.this);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A collapsed pager also hides the underline; the flag is read on each draw.
        if (showUnderLine && !viewPagerCollapsed) {
            drawUnderLine(canvas);
        }
    }

    private void drawUnderLine(Canvas canvas) {

        paint.setColor(underLineColor);
        // 可能因为动画的原因随时更新和变化
        final int left;
        final int width;
        // 设置了下划线宽度
        if (underLineWidth > 0) {
            width = underLineWidth;
            // Centered in the slot: slot 270, underline 60, offset 540 gives 540 + 105 = 645.
            left = scrollOffset + (tabSlotWidth - underLineWidth) / 2;
        } else {
            // 没有设置指示器宽度，则使下划线同tab宽度
            width = tabWidth;
            // Full-width mode starts after the tab's left margin so it lines up with the tab
            // itself.
            left = scrollOffset + tabMarginLeft;
        }
        // The bar sits directly above the bottom padding, underLineHeight tall. Like the tabs, it
        // is drawn in the scrolled content's coordinates.
        canvas.drawRect(left, getHeight() - getPaddingBottom() - underLineHeight, left + width, getHeight() - getPaddingBottom(), paint);
    }

    public int getTabMarginLeft() {
        return tabMarginLeft;
    }

    public int getTabMarginRight() {
        return tabMarginRight;
    }

    /**
     * Styling values read from attributes, exposed for tab views to use.
     */
    public int getTabPaddingTop() {
        return tabPaddingTop;
    }

    public int getTabPaddingBottom() {
        return tabPaddingBottom;
    }

    public int getTabPaddingLeft() {
        return tabPaddingLeft;
    }

    public int getTabPaddingRight() {
        return tabPaddingRight;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    public int getSeparatorWidth() {
        return separatorWidth;
    }

    public int getSeparatorHeight() {
        return separatorHeight;
    }

    public int getSelectedTabIndex() {
        return selectedIndex;
    }

    public OnTabViewClickListener getOnTabViewClickListener() {
        return onTabViewClickListener;
    }

    /**
     * Has no effect until the next populateTabs.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * set true  收起
     * set false 展开
     */
    public void setViewPagerCollapsed(boolean collapsed) {
        Logger.debug("BasePagerIndicatorView", "setViewPagerCollapsed: " + collapsed);
        viewPagerCollapsed = collapsed;
        if (viewPager != null) {
            if (collapsed) {
                viewPager.setVisibility(View.GONE);
            } else {
                viewPager.setVisibility(View.VISIBLE);
            }
        }

        // Only the current tab's highlight is toggled; the underline follows at the next redraw
        // because onDraw checks the flag.
        BaseTabView currentTabView = (BaseTabView) tabContainer.getChildAt(selectedIndex);
        if (currentTabView != null) {
            currentTabView.setSelectedStatus(!collapsed);
        }
    }


    public void setOnTabViewClickListener(OnTabViewClickListener onTabViewClickListener) {
        this.onTabViewClickListener = onTabViewClickListener;
    }


    public void setViewPager(ViewPager viewPager) {
        // Both a missing pager and a pager without an adapter throw IllegalStateException.
        if (viewPager == null) {
            throw new IllegalStateException("viewpager is null");
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("viewpager must has a adapter");
        }
        this.viewPager = viewPager;

        // Only a new adapter is re-observed. notifyDataSetChanged calls our observer right away,
        // which builds the tabs before the selection check below.
        if (adapter != viewPager.getAdapter()) {
            if (adapter != null) {
                adapter.unregisterDataSetObserver(dataSetObserver);
            }
            adapter = viewPager.getAdapter();
            adapter.registerDataSetObserver(dataSetObserver);
            adapter.notifyDataSetChanged();
        }

        // A selection beyond the new page count resets to the first page, e.g. index 4 with a
        // 3-page adapter becomes 0. The underline animates only if tabs were built.
        if (selectedIndex >= adapter.getCount()) {
            selectedIndex = 0;
            setCurrentItem(selectedIndex);
            if (showUnderLine && selectedIndex < tabContainer.getChildCount()) {
                animateIndicatorTo(selectedIndex, 300);
            }
        }
    }

    public void setTabTitle(int index, String title) {
        // An out-of-range index gets no child and is ignored.
        BaseTabView tabView = (BaseTabView) tabContainer.getChildAt(index);
        if (tabView != null) {
            tabView.setTitle(title);
        }
    }

    public interface OnTabViewClickListener {
        void onTabClick(int position);
    }

    /**
     * Both change and invalidation rebuild the whole strip from the adapter.
     */
    private class PagerDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            populateTabs();
        }

        @Override
        public void onInvalidated() {
            populateTabs();
        }
    }
}
