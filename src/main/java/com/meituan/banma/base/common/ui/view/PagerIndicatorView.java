/*
 * Draws a horizontally scrolling row of tabs built from a ViewPager's adapter, with a colored
 * underline under the current tab. setViewPagerAndListener must be called before anything that
 * selects a tab. It registers an observer on the adapter whose callbacks rebuild all tabs through
 * refreshTabs. It also adds this view as a page listener, so dragging moves the underline in
 * onPageScrolled and selection changes return to setCurrentItem. That method drives both the pager
 * and each tab's selected state, and scrolls the strip to keep the chosen tab visible. Badges are
 * set per tab index once tabs exist.
 */
package com.meituan.banma.base.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.banma.base.common.ui.ResIds;
import com.meituan.banma.base.common.ui.UiUtils;

/**
 * Tab strip bound to a ViewPager, with an underline indicator and per-tab number, tip icon,
 * red dot and error warning.
 */
public class PagerIndicatorView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * One tab: a horizontal row of title, error icon, tip icon, red dot and number badge. All
     * views except the title start GONE, and a visible error warning takes priority over the red
     * dot and number.
     */
    private static class TabView extends LinearLayout {
        private static final int defaultPadding = UiUtils.dp2px(12.0F);
        private static final int titleTextSize = 16;
        private static final int numTextSize = 12;
        private static final int tipSize = UiUtils.dp2px(8.0F);
        private TextView titleView;
        private TextView numView;
        private ImageView errorWarningView;
        private ImageView tipIconView;
        private ImageView redDotView;

        public TabView(Context context, int textColorStateRes, int textViewPaddingTop, int textViewPaddingBottom,
                int redDotMarginTop) {
            super(context);
            // -1 is the marker for "not set", used by the outer view's defaults; it becomes 12dp
            // here.
            if (textViewPaddingTop == -1) {
                textViewPaddingTop = defaultPadding;
            }
            if (textViewPaddingBottom == -1) {
                textViewPaddingBottom = defaultPadding;
            }
            titleView = new TextView(getContext());
            // A positive value is treated as a color state list resource; otherwise the white
            // selector is used. The outer view passes 0 when it had no TypedArray.
            if (textColorStateRes > 0) {
                titleView.setTextColor(ContextCompat.getColorStateList(context, textColorStateRes));
            } else {
                titleView.setTextColor(getResources().getColorStateList(ResIds.ColorIds.base_white_tab_text_color_selector));
            }
            // TextView.setTextSize(float) reads the value in sp, so titles are 16sp and numbers
            // 12sp.
            titleView.setTextSize(titleTextSize);
            titleView.setId(ResIds.ViewIds.title);
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            /**
             * num
             */
            numView = new TextView(getContext());
            numView.setTextColor(getResources().getColor(ResIds.ColorIds.base_black_primary));
            numView.setGravity(Gravity.CENTER);
            numView.setIncludeFontPadding(false);
            numView.setTextSize(numTextSize);
            numView.setBackgroundResource(ResIds.DrawableIds.base_view_indicator_num_bg);
            LayoutParams numParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            numParams.leftMargin = UiUtils.dp2px(2.0F);
            numView.setVisibility(GONE);
            /**
             * error warning
             */
            errorWarningView = new ImageView(getContext());
            errorWarningView.setImageDrawable(getResources().getDrawable(ResIds.DrawableIds.base_refresh_error_warnning));
            LayoutParams errorWarningParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            errorWarningParams.leftMargin = UiUtils.dp2px(2.0F);
            errorWarningView.setVisibility(GONE);
            /**
             * tip icon
             */
            tipIconView = new ImageView(getContext());
            LayoutParams tipIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tipIconParams.leftMargin = UiUtils.dp2px(2.0F);
            tipIconParams.topMargin = UiUtils.dp2px(1.0F);
            tipIconView.setVisibility(GONE);
            /**
             * red dot
             */
            redDotView = new ImageView(getContext());
            redDotView.setBackgroundResource(ResIds.DrawableIds.base_view_indicator_tip_bg);
            LayoutParams redDotParams = new LayoutParams(tipSize, tipSize);
            // Negative left and top margins pull the red dot up and over the corner of the view
            // just before it in the row.
            redDotParams.leftMargin = UiUtils.dp2px(-5.0F);
            redDotParams.topMargin = UiUtils.dp2px(-5.0F);
            redDotView.setVisibility(GONE);
            /**
             * add views
             */
            addView(titleView, titleParams);
            addView(errorWarningView, errorWarningParams);
            addView(tipIconView, tipIconParams);
            addView(redDotView, redDotParams);
            addView(numView, numParams);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // Horizontal padding is zero because the tab's width comes from the layout params set
            // in addTab.
            setPadding(0, textViewPaddingTop, 0, textViewPaddingBottom);
        }

        /**
         * Showing the error hides the red dot and number. Hiding the error does not bring them
         * back; they reappear only when set again.
         */
        public void setErrorWarningVisible(boolean errorVisible) {
            errorWarningView.setVisibility(errorVisible ? View.VISIBLE : View.GONE);
            if (errorVisible) {
                redDotView.setVisibility(GONE);
                numView.setVisibility(GONE);
            }
        }

        public void setTitle(CharSequence title) {
            titleView.setText(title);
        }

        public void setNum(int num) {
            numView.setText("" + num);
        }

        public void setTipIcon(int resId) {
            tipIconView.setImageResource(resId);
            tipIconView.setVisibility(View.VISIBLE);
        }

        /**
         * While the error icon is visible, red dot requests are dropped, so the error wins
         * whatever the call order.
         */
        public void setRedDotVisible(boolean visible) {
            if (errorWarningView.getVisibility() == View.VISIBLE) {
                return;
            }
            redDotView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Every call clears the error warning, including one that hides the number, such as
         * setTabTitle passing num 0.
         */
        public void setNumVisible(boolean visible) {
            numView.setVisibility(visible ? View.VISIBLE : View.GONE);
            errorWarningView.setVisibility(View.GONE);
        }
    }

    /**
     * Last selected index; refreshTabs reapplies it after rebuilding the tabs.
     */
    private int currentItem = 0;
    private int indicatorHeight = UiUtils.dp2px(4.0F);
    /**
     * Underline x position, read by drawIndicator. It starts at the left padding, and
     * onPageScrolled later sets it to position times tabWidth.
     */
    private int indicatorLeft;

    /**
     * Width of every tab, computed in refreshTabs. The underline math also uses it, so it is 0
     * until tabs are built.
     */
    private int tabWidth;
    /**
     * Read only in refreshTabs, so it must be set before the tabs are built or rebuilt.
     */
    private boolean canScroll = false;
    private int screenWidth;

    private ViewPager viewPager;
    private android.support.v4.view.PagerAdapter adapter;

    private LinearLayout tabContainer;

    private OnTabClickListener tabClickListener;
    private Paint indicatorPaint;
    /**
     * -1 means use TabView's 12dp default.
     */
    private int textViewPaddingTop = -1;
    private int textViewPaddingBottom = -1;
    private static final int defaultRedDotMarginTop = UiUtils.dp2px(10.0F);
    private int redDotMarginTop = defaultRedDotMarginTop;
    private int textColorStateRes;
    /**
     * A single instance is kept so it can be unregistered from a previous adapter when the adapter
     * changes.
     */
    private DataSetObserver dataSetObserver = new AdapterDataObserver();
    private int underLineColor;
    /**
     * A value of 0 or below, including the -1 default, makes the underline span the whole tab
     * width.
     */
    private int underLineWidth;
    private int viewBgColor;

    public PagerIndicatorView(Context context) {
        this(context, null);
    }

    public PagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray tp = context.obtainStyledAttributes(attrs, ResIds.StyleableIds.BasePagerIndicatorView);
        if (tp != null) {
            underLineColor = tp.getColor(ResIds.StyleableIds.BasePagerIndicatorView_underLineColor, ContextCompat.getColor(context, ResIds.ColorIds.base_yellow_primary));
            underLineWidth = tp.getDimensionPixelSize(ResIds.StyleableIds.BasePagerIndicatorView_underLineWidth, -1);
            textColorStateRes = tp.getResourceId(ResIds.StyleableIds.BasePagerIndicatorView_textColorState, ResIds.ColorIds.base_black_tab_text_color_selector);
            viewBgColor = tp.getColor(ResIds.StyleableIds.BasePagerIndicatorView_viewBgColor, ContextCompat.getColor(context, ResIds.ColorIds.base_white));
            // A missing attribute gives -1, which TabView replaces with its default padding.
            textViewPaddingTop = tp.getDimensionPixelSize(ResIds.StyleableIds.BasePagerIndicatorView_textViewPaddingTop, -1);
            textViewPaddingBottom = tp.getDimensionPixelSize(ResIds.StyleableIds.BasePagerIndicatorView_textViewPaddingBottom, -1);
            redDotMarginTop = tp.getDimensionPixelSize(ResIds.StyleableIds.BasePagerIndicatorView_redDotMarginTop, defaultRedDotMarginTop);
            tp.recycle();
        } else {
            // Without a TypedArray only the colors are set; paddings stay -1 and textColorStateRes
            // stays 0, so tabs use the white selector.
            underLineColor = ContextCompat.getColor(context, ResIds.ColorIds.base_yellow_primary);
            viewBgColor = ContextCompat.getColor(context, ResIds.ColorIds.base_white);
        }
        initViews();
    }

    private void initViews() {
        // Lets onDraw run for this view, which is where the underline is painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(viewBgColor);
        // A HorizontalScrollView holds one child, so all tabs live inside this container.
        addView(tabContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Tab widths come from the display width, not this view's width, so the strip assumes it
        // spans the screen.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        indicatorPaint = new Paint();
        indicatorLeft = getPaddingLeft();
    }

    /**
     * Fails with IllegalStateException when the pager has no adapter. viewPager is assigned before
     * setPagerAdapter because that call triggers refreshTabs, which calls setCurrentItem, which
     * throws while viewPager is null.
     */
    public void setViewPagerAndListener(ViewPager viewPager, ViewPager.OnPageChangeListener onPageChangeListener) {
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("viewpager must has a adapter");
        }
        this.viewPager = viewPager;
        setPagerAdapter(this.viewPager.getAdapter());
        this.viewPager.addOnPageChangeListener(this);
        if (onPageChangeListener != null) {
            this.viewPager.addOnPageChangeListener(onPageChangeListener);
        }
        // Syncs tab selection and scroll with the page the pager already shows.
        setCurrentItem(this.viewPager.getCurrentItem());
    }

    private void setPagerAdapter(android.support.v4.view.PagerAdapter adapter) {
        // Passing the same adapter does nothing, so the observer is never registered twice.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataSetObserver);
        // Fires the observer at once, so the tabs are built during binding.
        this.adapter.notifyDataSetChanged();
    }

    public void refreshTabs() {
        tabContainer.removeAllViews();
        int tabCount = adapter.getCount();
        // Example: a 1080px screen with 4 tabs gives 270px each. Zero tabs gives 0 and avoids
        // dividing by zero.
        tabWidth = tabCount > 0 ? screenWidth / tabCount : 0;
        if (canScroll && tabCount > 3) {
            // With scrolling on and more than three tabs, 1080 / 3.5 gives 308px. About three and
            // a half tabs then fit on screen, with the rest reached by scrolling.
            tabWidth = (int) (screenWidth / 3.5f);
        }
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes empty text rather than failing on toString.
            if (title == null) {
                title = "";
            }
            addTab(i, tabWidth, title.toString());
        }
        // If the tab count shrank below currentItem, no tab matches and none is shown selected.
        setCurrentItem(currentItem);
    }

    public void setCurrentItem(int index) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentItem = index;
        // When the page changes, the pager's onPageSelected callback runs this method again with
        // the same index, so the tab loop can run twice.
        viewPager.setCurrentItem(index);
        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabContainer.getChildAt(i);
            // Selection drives the title's color state list.
            boolean isSelected = (i == index);
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(index);
            }
        }
    }

    private void scrollToTab(int position) {
        setFocusable(true);
        View tabView = tabContainer.getChildAt(position);
        // This is how far the tab's right edge is past the visible right edge. Example: right
        // 1200, scrollX 0, screen 1080 scrolls right by 120.
        int overTabWidth = tabView.getRight() - getScrollX() - screenWidth;
        if (overTabWidth > 0) {
            smoothScrollBy(overTabWidth, 0);
        } else {
            int tabLeft = tabView.getLeft();
            // If the tab starts left of the visible area, the strip scrolls so the tab's left edge
            // is at the view's left. A tab already fully visible causes no scroll.
            if (tabLeft < getScrollX()) {
                smoothScrollTo(tabView.getLeft(), 0);
            }
        }
    }

    public void addTab(int position, int width, String title) {
        TabView tabView = new TabView(getContext(), textColorStateRes, textViewPaddingTop, textViewPaddingBottom, redDotMarginTop);
        // The tag holds the position, which the click handler reads back.
        tabView.setTag(position);
        tabView.setTitle(title);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener is told before the selection changes.
                int index = (int) v.getTag();
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(index);
                }
                setCurrentItem(index);
            }
        });
        // Each tab gets the fixed width from refreshTabs and the strip's full height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
        tabContainer.addView(tabView, layoutParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The underline is drawn after the content so it sits on top. indicatorLeft is in content
        // coordinates, so the underline moves with the tabs.
        drawIndicator(canvas);
    }

    private void drawIndicator(Canvas canvas) {
        indicatorPaint.setColor(underLineColor);
        int left = indicatorLeft;
        int right;
        // A positive width centers a shorter line in the tab. Example: tabWidth 270 and
        // underLineWidth 60 give an offset of 105, drawing from 105 to 165 under the first tab.
        if (underLineWidth > 0) {
            right = underLineWidth;
            left += (tabWidth - underLineWidth) / 2;
        } else {
            right = tabWidth;
        }
        // right is a width here, not an edge. The rectangle is indicatorHeight tall and ends at
        // the bottom padding.
        canvas.drawRect(left, getHeight() - getPaddingBottom() - indicatorHeight,
                left + right, getHeight() - getPaddingBottom(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: position 1, offset 0.5 and tabWidth 270 give 270 + 135 = 405, halfway between
        // tabs 1 and 2. invalidate repaints the underline.
        indicatorLeft = position * tabWidth + (int) (positionOffset * tabWidth);
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    /**
     * A number above 0 shows the badge; 0 or below hides it. The badge call also hides any error
     * warning.
     */
    public void setTabTitleAndNum(int index, String title, int num) {
        TabView tabView = (TabView) tabContainer.getChildAt(index);
        if (tabView != null) {
            tabView.setTitle(title);
            tabView.setNum(num);
            // getChildAt returns null for an index outside the tabs, so bad indexes do nothing.
            tabView.setNumVisible(num > 0);
        }
    }

    public void setTabTitle(int index, String title) {
        // Passing 0 hides the number badge and clears the error warning.
        setTabTitleAndNum(index, title, 0);
    }

    /**
     * Changes only the number badge of the tab at index; an index outside the tabs is ignored.
     */
    public void set(int index, int num) {
        TabView tabView = (TabView) tabContainer.getChildAt(index);
        if (tabView != null) {
            tabView.setNum(num);
            tabView.setNumVisible(num > 0);
        }
    }

    public void setTabNum(int index, int num) {
        TabView tabView = (TabView) tabContainer.getChildAt(index);
        if (tabView != null) {
            tabView.setNum(num);
            tabView.setNumVisible(num > 0);
        }
    }

    /**
     * Shows the tip icon with the given image; it stays visible after that.
     */
    public void setTabTipIcon(int index, int resId) {
        TabView tabView = (TabView) tabContainer.getChildAt(index);
        if (tabView != null) {
            tabView.setTipIcon(resId);
        }
    }

    /**
     * Has no effect while that tab shows its error warning.
     */
    public void setRedDotVisible(int index, boolean visible) {
        TabView tabView = (TabView) tabContainer.getChildAt(index);
        if (tabView != null) {
            tabView.setRedDotVisible(visible);
        }
    }

    /**
     * Showing the warning hides that tab's red dot and number.
     */
    public void setRefreshErrorWarning(int index, boolean show) {
        TabView tabView = (TabView) tabContainer.getChildAt(index);
        if (tabView != null) {
            tabView.setErrorWarningVisible(show);
        }
    }

    /**
     * Only the next refreshTabs reads this, so existing tabs keep their width.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public interface OnTabClickListener {
        public void onTabClick(int index);
    }

    public OnTabClickListener getOnTabViewClickListener() {
        return tabClickListener;
    }

    public void setOnTabViewClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * Both a data change and an invalidation rebuild every tab from the adapter.
     */
    private class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            PagerIndicatorView.this.refreshTabs();
        }

        @Override
        public void onInvalidated() {
            PagerIndicatorView.this.refreshTabs();
        }
    }
}
