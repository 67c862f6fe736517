/*
 * A horizontally scrolling tab strip that stays in step with a ViewPager and draws a sliding
 * underline under the current tab. Attaching a pager registers a data observer on its adapter, and
 * each adapter change rebuilds one equal-width tab per page. Pager scroll callbacks move the
 * underline in step with swipes. Taps either select the page directly or, with no pager, animate
 * the underline before selecting. Scroll mode and tab icons have to be set before the tabs are
 * built or the selection changes, because they are read only at those times.
 */
package com.meituan.banma.starfire.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.banma.starfire.AppStyleables;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.common.adapter.PageItem;
import com.meituan.banma.starfire.library.utils.ScreenUtils;

import java.util.List;

public class PagerIndicatorView extends HorizontalScrollView
        implements ViewPager.OnPageChangeListener {

    /**
     * Minimum tab width used when the layout attribute is absent.
     */
    private static final int defaultIndicatorWidth = ScreenUtils.dp2px(MainApplication.getInstance(), 10.0F);

    private LinearLayout tabContainer;

    /**
     * An indicatorWidth of -1 (the default) or 0 makes the underline span the whole tab; a
     * positive value gives a fixed-width bar centred in the tab.
     */
    private int indicatorColor, indicatorWidth, indicatorHeight;
    private Paint indicatorPaint;

    private ViewPager viewPager;
    private PagerAdapter adapter;
    private int currentItem = 0;
    /**
     * Left edge of the underline in the tab container's coordinates; onDraw reads it, and swipes
     * or the tap animation update it.
     */
    private int indicatorX;

    private int tabTextColorRes;

    private int backgroundColor;
    private boolean scrollEnabled = false;
    /**
     * -1 means "not set", and TabItemView replaces it with its 12dp default.
     */
    private int tabPaddingTop = -1;
    private int tabPaddingBottom = -1;
    private int tabWidth;
    private int tabMinWidth = defaultIndicatorWidth;

    /**
     * Width that tab widths are split from and that scrollToTab treats as the visible area; it
     * comes from an attribute or else the display width, not from this view's measured width.
     */
    private int screenWidth;

    private ValueAnimator indicatorAnimator;

    /**
     * Registered on the current adapter so any data change rebuilds the tabs.
     */
    private DataSetObserver dataSetObserver = new PagerDataObserver();

    private OnTabClickListener onTabClickListener;

    private List<PageItem> tabIcons;

    /**
     * When true, the selected tab shows its alternate icon from tabIcons.
     */
    private boolean showSelectedIcon;

    public PagerIndicatorView(Context context) {
        this(context,null);
    }

    public PagerIndicatorView(Context context,AttributeSet attrs) {
        super(context, attrs);

        // indices are positions within the PagerIndicatorView styleable
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.PagerIndicatorStyleables.PagerIndicatorView);
        if (ta != null) {
            indicatorColor = ta.getColor(21, ContextCompat.getColor(context, R.color.yellow_primary));
            indicatorWidth = ta.getDimensionPixelSize(23, -1);
            indicatorHeight = ta.getDimensionPixelSize(22, ScreenUtils.dp2px(context, 4.0F));
            tabTextColorRes = ta.getResourceId(16,R.color.black_tab_text_color_selector);
            backgroundColor = ta.getColor(24, ContextCompat.getColor(context, R.color.white));
            tabPaddingTop = ta.getDimensionPixelSize(18, -1);
            tabPaddingBottom = ta.getDimensionPixelSize(17, -1);
            tabMinWidth = ta.getDimensionPixelSize(2, defaultIndicatorWidth);
            screenWidth = ta.getDimensionPixelSize(25, getResources().getDisplayMetrics().widthPixels);
            showSelectedIcon = ta.getBoolean(0, false);
            ta.recycle();
        } else {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            indicatorColor = ContextCompat.getColor(context, R.color.yellow_primary);
            backgroundColor = ContextCompat.getColor(context, R.color.white);
        }

        initViews();
    }

    private void initViews(){
        // Makes onDraw run for this container so the underline is painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);

        setBackgroundColor(backgroundColor);
        addView(tabContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        indicatorPaint = new Paint();
        // Start position for the underline before any swipe or animation.
        indicatorX = getPaddingLeft();
    }

    public void setViewPagerAndListener(ViewPager pager, ViewPager.OnPageChangeListener listener) {
        // The adapter is needed right away to build the tabs.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("viewpager must has a adapter");
        }
        viewPager = pager;
        // Registering the observer triggers notifyDataSetChanged, which runs populateTabs at once,
        // so the tabs exist before setCurrentItem below.
        setPagerAdapter(viewPager.getAdapter());
        viewPager.addOnPageChangeListener(this);
        if (listener != null) {
            viewPager.addOnPageChangeListener(listener);
        }
        // Syncs the highlight and scroll position with whatever page the pager already shows.
        setCurrentItem(viewPager.getCurrentItem());
    }

    public void setTabViewPageIcon(List<PageItem> tabs){
        // Only applied when the list size equals the tab count, checked on each setCurrentItem.
        tabIcons = tabs;
    }

    private void setPagerAdapter(PagerAdapter newAdapter) {
        // Re-attaching the same adapter would register the observer twice.
        if (adapter == newAdapter) {
            return;
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }

        adapter = newAdapter;
        adapter.registerDataSetObserver(dataSetObserver);
        adapter.notifyDataSetChanged();
    }

    public void populateTabs() {
        tabContainer.removeAllViews();
        int count = adapter.getCount();
        // Tabs split screenWidth evenly, and count 0 avoids division by zero; with 1080px and 4
        // pages each tab is 270px. In scroll mode with more than 3 pages, 3.5 tabs fit per screen:
        // 1080 / 3.5 = 308px. That leaves the next tab half visible.
        tabWidth = count > 0 ? screenWidth / count : 0;
        if (scrollEnabled && count > 3) {
            tabWidth = (int) (screenWidth / 3.5f);
        }

        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                // A null page title becomes an empty tab label.
                title = "";
            }
            addTab(i, tabWidth, title.toString());
        }

        // Re-applies selection and icons to the freshly built tabs.
        setCurrentItem(currentItem);
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        if (null != viewPager) {
            // Keeps the pager on the same page when the selection starts from a tap or a rebuild.
            viewPager.setCurrentItem(currentItem);
        }

        int count = tabContainer.getChildCount();
        boolean showTabIcon = (tabIcons != null && tabIcons.size() == count);
        for (int i = 0; i < count; i++) {
            TabItemView tabItemView = (TabItemView) tabContainer.getChildAt(i);
            if (showTabIcon) {
                tabItemView.icon.setVisibility(View.VISIBLE);
                // The item's getTypeCode() value is used as the icon resource of a tab that is not
                // selected.
                tabItemView.icon.setImageResource(tabIcons.get(i).getTypeCode());
            } else {
                tabItemView.icon.setVisibility(View.GONE);
            }
            boolean selected = (i == currentItem );
            tabItemView.setSelected(selected);
            if (selected) {
                scrollToTab(currentItem);
                if (showSelectedIcon) {
                    if (showTabIcon) {
                        tabItemView.icon.setVisibility(View.VISIBLE);
                        // For the selected tab, getOrder() supplies the icon resource instead, but
                        // only when showSelectedIcon is set.
                        tabItemView.icon.setImageResource(tabIcons.get(i).getOrder());
                    } else {
                        tabItemView.icon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void scrollToTab(int tabIndex) {
        setFocusable(true);

        final View tabView = tabContainer.getChildAt(tabIndex);
        // Pixels by which the tab's right edge passes the visible width. With right 1232, scrollX
        // 0 and width 1080, the strip scrolls 152px to reveal it. Otherwise a tab cut off on the
        // left is scrolled to its left edge.
        final int xOffset = tabView.getRight() - getScrollX() - screenWidth;
        if (xOffset > 0) {
            smoothScrollBy(xOffset, 0);
        } else {
            if (tabView.getLeft() < getScrollX()) {
                smoothScrollTo(tabView.getLeft(), 0);
            }
        }
    }

    public void addTab(final int position, int width, String title) {
        final TabItemView tabView = new TabItemView(getContext(), tabTextColorRes, tabPaddingTop, tabPaddingBottom, tabMinWidth);
        // The tag carries the page index for the shared click handler.
        tabView.setTag(position);
        tabView.setTitle(title);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClick(pos);
                }
                // With a pager the selection changes at once and swipe callbacks move the
                // underline; without one, a 500ms animation slides it and then selects.
                if (viewPager != null) {
                    setCurrentItem(pos);
                } else {
                    animateIndicator(pos, 500);
                }
            }
        });
        // Every tab gets the same fixed width computed in populateTabs and fills the strip's
        // height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
        tabContainer.addView(tabView, layoutParams);
    }

    private void animateIndicator(final int position, int duration) {
        if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
            // A cancelled animator also fires onAnimationEnd, which sets currentItem to its
            // earlier target before startX is read below.
            indicatorAnimator.cancel();
        }

        indicatorAnimator = new ValueAnimator();
        indicatorAnimator.setInterpolator(new FastOutSlowInInterpolator());
        indicatorAnimator.setDuration(duration);
        indicatorAnimator.setFloatValues(0, 1);

        final View currentTabView = tabContainer.getChildAt(currentItem);
        final View nextTabView = tabContainer.getChildAt(position);
        // Interpolates between the left edges of the current and target tabs; the eased fraction
        // 0..1 maps 0 to startX and 1 to endX.
        final int startX = currentTabView.getLeft();
        final int endX = nextTabView.getLeft();
        indicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = indicatorAnimator.getAnimatedFraction();
                indicatorX = (int) (startX + fraction * (endX - startX));
                ViewCompat.postInvalidateOnAnimation(PagerIndicatorView.this);
            }
        });
        indicatorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Selection is committed only after the slide finishes.
                setCurrentItem(position);
            }
        });
        indicatorAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }

    private void drawIndicator(Canvas canvas) {
        indicatorPaint.setColor(indicatorColor);
        int x = indicatorX;
        int width = indicatorWidth > 0 ? indicatorWidth : tabWidth;
        if (indicatorWidth > 0) {
            // Centres a fixed-width bar: a 270px tab with a 60px bar shifts it right by (270 - 60)
            // / 2 = 105px.
            x = x + (tabWidth - indicatorWidth) / 2;
        }
        // The bar sits on the bottom edge, above the bottom padding, and is indicatorHeight tall.
        canvas.drawRect(x, getHeight() - getPaddingBottom() - indicatorHeight,
                x + width, getHeight() - getPaddingBottom(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Follows the swipe: page 1 half-way to page 2 with 270px tabs gives 270 + 0.5 × 270 =
        // 405px.
        indicatorX = position * tabWidth + (int) (positionOffset * tabWidth);
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight and scroll position in step when the pager settles on a new
        // page.
        setCurrentItem(position);
    }

    public void setTabTitle(int tabIndex, String tabTitle) {
        setTabTitleAndNum(tabIndex, tabTitle, 0);
    }

    public void setTabTitleAndNum(int tabIndex, String tabTitle, int tabNum) {
        // An index with no tab is ignored.
        TabItemView view = (TabItemView) tabContainer.getChildAt(tabIndex);
        if (view != null) {
            view.setTitle(tabTitle);
        }
    }

    public void setCanScroll (boolean canScroll) {
        // Affects tab widths only on the next populateTabs, so it has to be set before the adapter
        // is attached or changed.
        this.scrollEnabled = canScroll;
    }

    public OnTabClickListener getOnTabViewClickListener() {
        return onTabClickListener;
    }

    public void setOnTabViewClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private class PagerDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Any change to the adapter, or invalidation, rebuilds all tabs from scratch.
            populateTabs();
        }

        @Override
        public void onInvalidated() {
            populateTabs();
        }
    }

    private static class TabItemView extends LinearLayout {
        private static final int defaultTextPadding = ScreenUtils.dp2px(MainApplication.getInstance(), 12.0F);
        /**
         * Passed to TextView.setTextSize, which treats it as scaled pixels.
         */
        public static final int textSize = 10;

        private TextView title;
        private ImageView icon;

        public TabItemView(Context context, int textColorRes, int paddingTop, int paddingBottom, int minWidth) {
            super(context);
            if (paddingTop == -1) {
                paddingTop = defaultTextPadding;
            }
            if (paddingBottom == -1) {
                paddingBottom = defaultTextPadding;
            }

            icon = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            title = new TextView(getContext());
            // A resource id of 0 or less falls back to the white text selector.
            if (textColorRes > 0) {
                title.setTextColor(ContextCompat.getColorStateList(context, textColorRes));
            } else {
                title.setTextColor(getResources().getColorStateList(R.color.white_tab_text_color_selector));
            }
            title.setTextSize(TabItemView.textSize);
            title.setId(R.id.title);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = ScreenUtils.dp2px(context, 2.0F);

            addView(icon, layoutParams);
            addView(title,params);

            setOrientation(LinearLayout.VERTICAL);
            // Stacks the icon above the title and centres both; the title sits 2dp below the icon.
            setGravity(Gravity.CENTER);
            setPadding(0, paddingTop, 0, paddingBottom);
        }

        public void setTitle(CharSequence text) {
            title.setText(text);
        }
    }

}
