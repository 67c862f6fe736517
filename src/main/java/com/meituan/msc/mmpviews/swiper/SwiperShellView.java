/*
 * Mirrors an item list into a pager adapter, an indicator controller and an autoplay timer, all
 * indexed by item position. Props store a field and then refresh the parts they touch, and
 * toggling circular swaps in a new adapter refilled from the list. The pager listener turns
 * scrolling into transition events, selection into change events and settling into
 * animation-finish events, while showingItem silences them during moves the code makes itself.
 * After each layout pass the adapter is refreshed, current re-shown and the pager laid out by
 * hand.
 */
package com.meituan.msc.mmpviews.swiper;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.shell.MPBaseViewGroup;
import com.meituan.msc.mmpviews.swiper.events.SwiperAnimationFinishEvent;
import com.meituan.msc.mmpviews.swiper.events.SwiperChangeEvent;
import com.meituan.msc.mmpviews.swiper.events.SwiperTransitionEvent;
import com.meituan.msc.uimanager.UIManagerModule;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.events.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * The view of a swiper: its items are the pages of a pager (looping through copies of the first
 * and last page when circular), with indicator dots and autoplay, and it tells the page when the
 * current item changes, while it moves and when a move ends.
 */
public class SwiperShellView extends MPBaseViewGroup {

    /**
     * Sources carried in change and animation-finish events; setCurrent resets the source to an
     * empty string.
     */
    public static final String SOURCE_AUTOPLAY = "autoplay";
    public static final String SOURCE_TOUCH = "touch";

    /**
     * The only child this view adds itself; items live inside it as adapter pages.
     */
    private final MSCViewPager viewPager;
    private final IndicatorController indicatorController;
    private final AutoScrollTimer autoScrollTimer;
    /**
     * Order here defines the item indexes used by current, the indicator and events; pager
     * positions can differ when circular.
     */
    private final List<View> items = new ArrayList<>();
    private ViewPagerAdapter adapter;

    private boolean circular;
    private boolean autoplay;
    private boolean vertical;
    private boolean indicatorDots;
    private String indicatorColor = IndicatorController.defaultUnselectedColor;
    private String indicatorActiveColor = IndicatorController.defaultSelectedColor;
    private int interval = 5000;
    private double displayMultipleItems = 1;
    private int previousMargin;
    private int nextMargin;
    private int current;
    private String changeSource = "";
    /**
     * Scroll baseline taken when a drag starts and when scrolling settles, so deltas add up over a
     * move: from baseline 0, scrolls to 120 then 180 report dx 120, then 180.
     */
    private int lastScrollX;
    private int lastScrollY;
    /**
     * True only while the code itself moves the pager, so those moves send no transition or change
     * event.
     */
    private boolean showingItem;

    public SwiperShellView(ViewContext context) {
        super(context);
        viewPager = new MSCViewPager(context);
        addView(viewPager);
        indicatorController = new IndicatorController(this);
        autoScrollTimer = new AutoScrollTimer(new Runnable() {
            @Override
            public void run() {
                showNext();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int dx = viewPager.getScrollX() - lastScrollX;
                int dy = viewPager.getScrollY() - lastScrollY;
                if (!showingItem && (dx != 0 || dy != 0)) {
                    dispatch(new SwiperTransitionEvent(getId(), dx, dy, -1, SwiperShellView.this));
                }
            }

            @Override
            public void onPageSelected(int position) {
                // A mapped index outside the item list, or equal to current, sends nothing, which
                // also stops a repeated selection from firing twice.
                int real = adapter.toRealPosition(position);
                if (showingItem || real < 0 || real >= items.size() || real == current) {
                    return;
                }
                current = real;
                indicatorController.setCurrentPosition(real);
                dispatch(new SwiperChangeEvent(getId(), real, adapter.getItemIdAt(real), changeSource, SwiperShellView.this));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    changeSource = SOURCE_TOUCH;
                    lastScrollX = viewPager.getScrollX();
                    lastScrollY = viewPager.getScrollY();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // The baseline is reset after the loop jump, so autoplay moves, which begin
                    // without a drag, measure from the settled position.
                    jumpFromLoopCopy();
                    lastScrollX = viewPager.getScrollX();
                    lastScrollY = viewPager.getScrollY();
                    dispatch(new SwiperAnimationFinishEvent(getId(), current, adapter.getItemIdAt(current), changeSource, SwiperShellView.this));
                }
            }
        });
        setAdapter(new ViewPagerAdapter());
    }

    /**
     * Refills a fresh adapter with every item and the current page config before the pager takes
     * it, then shows current without animation.
     */
    private void setAdapter(ViewPagerAdapter newAdapter) {
        adapter = newAdapter;
        for (int i = 0; i < items.size(); i++) {
            adapter.addView(items.get(i), i);
        }
        adapter.setPageConfig((float) displayMultipleItems, previousMargin, nextMargin);
        viewPager.setAdapter(adapter);
        showItem(current, false);
    }

    public MSCViewPager getViewPager() {
        return viewPager;
    }

    // ---- items ----

    public void addItem(View item, int index) {
        // List, adapter and indicator change at the same index so the three stay in step.
        items.add(index, item);
        adapter.addView(item, index);
        indicatorController.addPage(index);
        onItemsChanged();
    }

    public void removeItemAt(int index) {
        items.remove(index);
        adapter.removeViewAt(index);
        indicatorController.removePage(index);
        // Only clamps an index that fell off the end: with three items and current 2, removing any
        // item leaves current 1; removing an earlier item otherwise keeps current's number.
        if (current >= items.size()) {
            current = Math.max(0, items.size() - 1);
        }
        onItemsChanged();
    }

    public int getItemCount() {
        return items.size();
    }

    public View getItemAt(int index) {
        return items.get(index);
    }

    private void onItemsChanged() {
        showItem(current, false);
        relayoutPager();
    }

    // ---- props ----

    public void setCircular(boolean circular) {
        // Acts only on a change, since each switch builds and refills a new adapter.
        if (this.circular != circular) {
            this.circular = circular;
            setAdapter(circular ? new CyclePageAdapter(getContext()) : new ViewPagerAdapter());
            relayoutPager();
        }
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        viewPager.setOrientation(vertical);
        indicatorController.setVertical(vertical);
        applyPageConfig();
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
        restartAutoplay();
    }

    public void setInterval(int interval) {
        this.interval = interval > 0 ? interval : 5000;
        restartAutoplay();
    }

    public void setIndicatorDots(boolean indicatorDots) {
        this.indicatorDots = indicatorDots;
        updateIndicator();
    }

    public void setIndicatorColor(String indicatorColor) {
        this.indicatorColor = indicatorColor;
        updateIndicator();
    }

    public void setIndicatorActiveColor(String indicatorActiveColor) {
        this.indicatorActiveColor = indicatorActiveColor;
        updateIndicator();
    }

    public void setPreviousMargin(int previousMargin) {
        this.previousMargin = previousMargin;
        applyPageConfig();
    }

    public void setNextMargin(int nextMargin) {
        this.nextMargin = nextMargin;
        applyPageConfig();
    }

    public void setDisplayMultipleItems(double displayMultipleItems) {
        this.displayMultipleItems = displayMultipleItems > 0 ? displayMultipleItems : 1;
        applyPageConfig();
    }

    /**
     * Pages are 1 / displayMultipleItems of the pager wide, between the previous and next
     * margins, in which the neighbouring pages show.
     */
    private void applyPageConfig() {
        adapter.setPageConfig((float) displayMultipleItems, previousMargin, nextMargin);
        // Margins pad only the paging axis: left and right when horizontal, top and bottom when
        // vertical.
        viewPager.setPadding(vertical ? 0 : previousMargin, vertical ? previousMargin : 0,
                vertical ? 0 : nextMargin, vertical ? nextMargin : 0);
        // Clipping is off whenever a margin is set, so neighbouring pages draw into the padding.
        viewPager.setClipToPadding(previousMargin == 0 && nextMargin == 0);
        updateIndicator();
        adapter.refresh();
        relayoutPager();
    }

    /**
     * Shows the item at index (the page's "current"), without telling the page it changed.
     */
    public void setCurrent(int index) {
        // With no items any non-negative index is stored, for the showItem calls made as items are
        // added.
        if (index < 0 || (index >= items.size() && !items.isEmpty())) {
            return;
        }
        current = index;
        changeSource = "";
        showItem(index, false);
    }

    public int getCurrent() {
        return current;
    }

    private void updateIndicator() {
        // The last argument is displayMultipleItems rounded and at least 1: 2.5 gives 3, 0.4 gives
        // 1.
        indicatorController.setEnabledWithColors(indicatorDots, indicatorColor, indicatorActiveColor,
                (int) Math.max(1, Math.round(displayMultipleItems)));
        indicatorController.setCurrentPosition(current);
    }

    private void restartAutoplay() {
        // Stopping first leaves at most one run; it starts only while autoplay is on and the view
        // is attached.
        autoScrollTimer.stop();
        if (autoplay && isAttachedToWindow()) {
            autoScrollTimer.start(interval);
        }
    }

    // ---- paging ----

    private void showItem(int index, boolean smooth) {
        if (items.isEmpty()) {
            return;
        }
        // When circular, the cycle adapter picks the pager position for the item from the pager's
        // present position; otherwise they are equal.
        int position = circular && adapter instanceof BaseCyclePageAdapter
                ? ((BaseCyclePageAdapter) adapter).getDisplayPosition(viewPager.getCurrentItem(), index) : index;
        showingItem = true;
        // The finally clears the flag even if the pager throws, so later events are not silenced.
        try {
            viewPager.setCurrentItem(position, smooth);
        } finally {
            showingItem = false;
        }
        indicatorController.setCurrentPosition(index);
    }

    private void showNext() {
        if (items.size() <= 1) {
            return;
        }
        changeSource = SOURCE_AUTOPLAY;
        // Steps from the pager position: without circular, three items at 2 give 3, which wraps to
        // 0; with circular the step stands and the loop copy is left on settling.
        int next = viewPager.getCurrentItem() + 1;
        if (!circular && next >= items.size()) {
            next = 0;
        }
        viewPager.setCurrentItem(next, true);
    }

    private void jumpFromLoopCopy() {
        if (circular && adapter instanceof BaseCyclePageAdapter) {
            int loopPosition = ((BaseCyclePageAdapter) adapter).getLoopPosition(viewPager.getCurrentItem());
            // Jumps only for a non-negative position other than the present one.
            if (loopPosition >= 0 && loopPosition != viewPager.getCurrentItem()) {
                showingItem = true;
                try {
                    viewPager.setCurrentItem(loopPosition, false);
                } finally {
                    showingItem = false;
                }
            }
        }
    }

    // ---- layout ----

    /**
     * Before the swiper's items get their frames in a layout pass.
     */
    public void onChildrenLayoutStart() {
        // onChildrenLayoutEnd restarts autoplay.
        autoScrollTimer.stop();
    }

    /**
     * After the swiper's items got their frames: the pages are laid out again at their new size.
     */
    public void onChildrenLayoutEnd() {
        // Refreshing first lets the pager re-show current with pages at their new size.
        adapter.refresh();
        showItem(current, false);
        relayoutPager();
        restartAutoplay();
    }

    private void relayoutPager() {
        int width = getWidth();
        int height = getHeight();
        // Skipped until the swiper has a size; onLayout calls it again later.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Measured and placed by hand at exactly the swiper's size, then the indicator is resized
        // to match.
        viewPager.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        viewPager.layout(0, 0, width, height);
        indicatorController.updateSize();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        relayoutPager();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoplay();
    }

    @Override
    protected void onDetachedFromWindow() {
        autoScrollTimer.stop();
        super.onDetachedFromWindow();
    }

    private void dispatch(Event event) {
        // Events are dropped without notice unless the context is a ReactContext with a UI manager
        // module.
        if (getContext() instanceof ReactContext) {
            UIManagerModule uiManager = ((ReactContext) getContext()).getUIManagerModule();
            if (uiManager != null) {
                uiManager.getEventDispatcher().dispatchEvent(event);
            }
        }
    }
}
