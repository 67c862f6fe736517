/*
 * A RecyclerView list whose items come from a LazyLoadController: the controller supplies the item
 * count, view types, item geometry and queued UI operations, and this view runs those operations
 * when a holder is created or bound, then measures the resolved view to the controller's sizes.
 * The controller calls back through onItemsVisibilityChanged and onItemVisibilityChanged to post
 * adapter changes or scroll to a position, and each of these forces a measure and layout. On each
 * dispatched scroll the view refreshes one shared ListVisibilityData snapshot and fires the upper
 * and lower threshold events once per gesture. It then hands the snapshot back to the controller.
 * The view also acts as a nested scrolling parent for item content registered through
 * applyNestedScroll, and two FlingScroller helpers carry leftover fling velocity from this list
 * into a child, or from a child into this list.
 */
package com.meituan.msc.mmpviews.lazyload;

import android.support.annotation.NonNull;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingParent2;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.mmpviews.adapter.ViewHolderAdapter;
import com.meituan.msc.mmpviews.image.MPRoundImageView;
import com.meituan.msc.mmpviews.lazyload.event.ScrollStateTracker;
import com.meituan.msc.mmpviews.lazyload.item.LazyLoadScrollItemView;
import com.meituan.msc.mmpviews.list.BaseListView;
import com.meituan.msc.mmpviews.list.cache.affect.ListVisibilityData;
import com.meituan.msc.mmpviews.refresh.MPBaseRefreshViewGroup;
import com.meituan.msc.mmpviews.scroll.MPNestedScrollView;
import com.meituan.msc.mmpviews.scroll.ScrollShellView;
import com.meituan.msc.mmpviews.scroll.nested.NestedOffsetListener;
import com.meituan.msc.mmpviews.scroll.nested.NestedScrollHandler;
import android.support.v4.widget.NestedScrollView;
import com.meituan.msc.mmpviews.shell.ClipShellView;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.UIImplementation;
import com.meituan.msc.uimanager.UIViewOperationQueue;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.error.ErrorReporter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves as its own data source: ViewHolderAdapter forwards count, type, create and bind calls to
 * the LazyLoadListAdapter methods below, which read everything from the controller.
 */
public class LazyLoadScrollView extends BaseListView implements NestedScrollingParent2, LazyLoadListAdapter, NestedScrollHandler, NestedOffsetListener {

    private final UIImplementation uiImplementation;
    private final ViewHolderAdapter<ItemViewHolder> adapter;
    private final ClipShellView shellHelper = new ClipShellView(this);
    private final ScrollStateTracker scrollStateTracker = new ScrollStateTracker();
    private final ListVisibilityData listVisibilityData = new ListVisibilityData();
    /**
     * Read once from the render config in the constructor; when true, bindItemViewHolder replaces
     * each item's layout params after measuring it.
     */
    private final boolean layoutParamsFix;
    // 触发加载的阈值
    private int upperThreshold = (int) PixelUtil.toPixel(50.0F);
    /**
     * upperThreshold is compared with the computed scroll Y in onScrolled, and lowerThreshold is
     * passed to controller.isScrolledToEnd; both start at 50 converted by PixelUtil.
     */
    private int lowerThreshold = (int) PixelUtil.toPixel(50.0F);
    // 嵌套机制
    private boolean scrollEnabled = true;
    /**
     * Ids registered by applyNestedScroll. onStartNestedScroll accepts only targets (or their
     * parent) whose id is here, and flingNestedChild forwards only to registered content; as a
     * Set, registering the same id twice keeps one entry.
     */
    private final Set<Integer> visibleItemIds = new HashSet<>();
    private NestedScrollingParentHelper nestedScrollingHelper;
    /**
     * True from onNestedScrollAccepted until onStopNestedScroll; while set, onInterceptTouchEvent
     * never takes the gesture from the child.
     */
    private boolean nestedScrolling;
    private float lastTouchY;
    /**
     * Receives the amounts that ancestors consume in dispatchNestedPreScroll; index 1 is the
     * vertical part.
     */
    private int[] nestedScrollOffset;
    // 上下滑动处理
    private FlingScroller upperFlingHelper;
    /**
     * upperFlingHelper follows a fling of this list (started in onFling), and lowerFlingHelper
     * follows a fling of a nested child (started in FlingForwarder); each one's current velocity
     * is handed to the other side when the flinging side reaches its edge.
     */
    private FlingScroller lowerFlingHelper;
    private LazyLoadController controller;
    /**
     * Position from the latest getItemViewType call. createViewHolder reads the item at this index
     * because onCreateViewHolder is given only a view type, so it relies on the view type being
     * asked for a position just before a holder is created for it.
     */
    private int itemIndex;
    private boolean lowerLoading = false;
    /**
     * Latches that let each threshold event fire only once; they are cleared by layoutRunnable and
     * when this view starts intercepting a drag.
     */
    private boolean upperLoading = false;
    private boolean scrollWithAnimation;
    private ItemScrollListener itemScrollListener;
    private FlingForwarder flingListener;
    private ScrollForwarder scrollListener;
    /**
     * Clears both latches, then measures with exact specs at the current size and lays out at the
     * current bounds, so a layout pass runs right away at unchanged geometry.
     */
    private final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            lowerLoading = false;
            upperLoading = false;
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY)
            );
            layout(
                    getLeft(),
                    getTop(),
                    getRight(),
                    getBottom()
            );
        }
    };

    /**
     * The adapter is set before the layout manager, and the controller found for viewId gets this
     * view as its listener so that its visibility callbacks arrive here. With prefetch off,
     * holders are created only during layout passes and not ahead of time; with a null item
     * animator, changes apply without animation.
     */
    public LazyLoadScrollView(int viewId, ViewContext viewContext, boolean scrollEnabled) {
        super(viewContext);
        adapter = new ViewHolderAdapter<>(this);
        setAdapter(adapter);
        uiImplementation = viewContext.getUIImplementation();
        controller = viewContext.getUIManagerModule().getLazyLoadControllers().getController(viewId);
        controller.setListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(viewContext);
        layoutManager.setItemPrefetchEnabled(false);
        setLayoutManager(layoutManager);
        layoutManager.setAutoMeasureEnabled(true);
        setItemAnimator(null);
        initHelpers();
        setScrollEnabled(scrollEnabled);
        layoutParamsFix = MSCRenderConfig.isMeasureSpecFixEnabled();
        // nestedStopFixEnabled is an inherited field, taken from the runtime delegate.
        nestedStopFixEnabled = viewContext.getRuntimeDelegate().enableNestedStopFix();
    }

    private void initHelpers() {
        nestedScrollingHelper = new NestedScrollingParentHelper(this);
        nestedScrollOffset = new int[2];
        upperFlingHelper = new FlingScroller(getContext());
        lowerFlingHelper = new FlingScroller(getContext());
        itemScrollListener = new ItemScrollListener();
        flingListener = new FlingForwarder();
        scrollListener = new ScrollForwarder();
        initFlingListener();
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Runs the layout synchronously on the UI thread; from any other thread it is posted to run
     * later on the UI thread.
     */
    private void runLayout() {
        if (UiThreadUtil.isOnUiThread()) {
            layoutRunnable.run();
        } else {
            post(layoutRunnable);
        }
    }

    public void setController(LazyLoadController controller) {
        this.controller = controller;
    }

    /**
     * Negative values become 0; the value is stored as given, with no PixelUtil conversion.
     */
    public void setUpperThreshold(int threshold) {
        upperThreshold = Math.max(threshold, 0);
    }

    /**
     * A negative value becomes 0 and is reported; otherwise it is converted with PixelUtil. The
     * controller gets the raw argument in both cases, including a negative one.
     */
    public void setLowerThreshold(int threshold) {
        if (threshold < 0) {
            lowerThreshold = 0;
            ErrorReporter.report(getContext(), "[LazyLoadScrollView] lowerThreshold < 0");
        } else {
            lowerThreshold = PixelUtil.toPixel((double) threshold);
        }
        controller.setMinPreloadHeight(threshold);
    }

    /**
     * Negative input is clamped to 0 and reported, and the int cast drops the fraction (120.7
     * becomes 120); the controller does the scrolling.
     */
    public void setScrollTop(double top) {
        if (top < 0) {
            top = 0;
            ErrorReporter.report(getContext(), "[LazyLoadScrollView] scrollTop < 0");
        }
        controller.dispatchScrollTopUpdates((int) top);
    }

    public void setScrollLeft(double left) {
        // no support
    }

    public void setTriggerLoadMoreThreshold(double ratio) {
        controller.setLoadMoreThreshold(ratio);
    }

    public void setPreloadContentSizeRatio(double ratio) {
        controller.setPreloadRatio(ratio);
    }

    /**
     * Each item's controller tag is its view type, and the position is saved for the next
     * createViewHolder call.
     */
    @Override
    public int getItemViewType(int position) {
        this.itemIndex = position;
        return controller.getItemTag(position);
    }

    @Override
    public int getItemCount() {
        return controller.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    /**
     * Looks up the item at itemIndex, runs all UI operations queued for its tag, then resolves the
     * view by tag and measures it to exact specs taken from the item. A missing item or a null
     * operation list throws here, while bindItemViewHolder accepts a null list.
     */
    public ItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        final long startNative = System.nanoTime();

        LazyLoadController.LazyItem dataSource = controller.getItem(itemIndex);
        if (dataSource == null) {
            throw new RuntimeException("dataSource is null when onCreateViewHolder");
        }
        List<UIViewOperationQueue.UIOperation> uiOperationList = controller.getPendingOperations(dataSource.tag);
        if (uiOperationList == null) {
            throw new RuntimeException("uiOperationList is null when onCreateViewHolder");
        }
        for (UIViewOperationQueue.UIOperation operation : uiOperationList) {
            operation.execute();
        }

        View itemView = uiImplementation.resolveView(dataSource.tag);
        itemView.measure(
                MeasureSpec.makeMeasureSpec(dataSource.top, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dataSource.height, MeasureSpec.EXACTLY)
        );

        // Records the time since startNative with the performance recorder; bindItemViewHolder
        // does the same.
        uiImplementation.getPerformanceRecorder().recordRender(Integer.MIN_VALUE, 8, startNative);

        return new ItemViewHolder(itemView);
    }

    /**
     * Runs any operations still queued for the item at this position, then measures the holder's
     * view again, so on every bind the view takes the item's current geometry from the controller.
     */
    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        final long startNative = System.nanoTime();

        LazyLoadController.LazyItem dataSource = controller.getItem(position);
        if (dataSource == null) {
            throw new RuntimeException("dataSource is null when onBindViewHolder");
        }
        List<UIViewOperationQueue.UIOperation> uiOperationList = controller.getPendingOperations(dataSource.tag);
        if (uiOperationList != null) {
            for (UIViewOperationQueue.UIOperation operation : uiOperationList) {
                operation.execute();
            }
        }

        holder.itemView.measure(
                MeasureSpec.makeMeasureSpec(dataSource.top, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dataSource.height, MeasureSpec.EXACTLY)
        );

        // With the config flag on, the item's layout params are replaced by values built from its
        // measured width and height.
        if (layoutParamsFix) {
            holder.itemView.setLayoutParams(new LayoutParams(
                            MeasureSpec.makeMeasureSpec(holder.itemView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(holder.itemView.getMeasuredHeight(), MeasureSpec.EXACTLY)
                    )
            );
        }

        uiImplementation.getPerformanceRecorder().recordRender(Integer.MIN_VALUE, 8, startNative);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Handles inserts, then replaces, then deletes. A contiguous insert or replace becomes one
     * range notification, so inserts [3,4,5] give notifyRangeInserted(3, 3). A non-contiguous
     * insert or replace list makes every item change, forces layout and returns at once, which
     * skips the lists not yet handled.
     */
    @Override
    public void onItemsVisibilityChanged(List insertIndexes, List replaceIndexes, List deleteIndexes) {
        if (insertIndexes.size() > 0) {// 插入模块连续时走批量插入逻辑
            if (!controller.isContiguous(insertIndexes)) {
                adapter.notifyAllItemsChanged();
                runLayout();
                return;
            }
            adapter.notifyRangeInserted((Integer) insertIndexes.get(0), insertIndexes.size());
        }
        if (replaceIndexes.size() > 0) {
            if (!controller.isContiguous(replaceIndexes)) {
                adapter.notifyAllItemsChanged();
                runLayout();
                return;
            }
            adapter.notifyRangeChanged((Integer) replaceIndexes.get(0), replaceIndexes.size());
        }
        // Non-contiguous deletes are notified one index at a time, in list order.
        if (deleteIndexes.size() > 0) {// 删除模块不一定连续，需要检查一下
            if (controller.isContiguous(deleteIndexes)) {
                adapter.notifyRangeRemoved((Integer) deleteIndexes.get(0), deleteIndexes.size());
            } else {
                for (int index : (List<Integer>) deleteIndexes) {
                    adapter.notifyRemoved(index);
                }
            }
        }
        runLayout();
    }

    /**
     * Scrolls on the axis that orientation selects. With animation and the scroll-top fix, it
     * smooth-scrolls by the gap between renderScroll and the current computed offset (renderScroll
     * 800 with current 500 gives 300). Without the fix, it smooth-scrolls to the position and then
     * by viewTop. Without animation, it jumps to the position, forces layout, then scrolls by the
     * corrected offset.
     */
    @Override
    public void onItemVisibilityChanged(int renderScroll, int position, int viewTop) {
        if (scrollWithAnimation) {
            if (controller.scrollTopFixEnabled) {
                int dyDiff = renderScroll - getComputeScrollY();
                smoothScrollBy(orientation == LinearLayoutManager.VERTICAL ? 0 : dyDiff, orientation != LinearLayoutManager.VERTICAL ? 0 : dyDiff);
            } else {
                smoothScrollToPosition(position);
                int viewTopFix = computeVisibleOffset(position, viewTop);
                smoothScrollBy(orientation == LinearLayoutManager.VERTICAL ? 0 : viewTopFix, orientation != LinearLayoutManager.VERTICAL ? 0 : viewTopFix);
            }
        } else {
            scrollToPosition(position);
            // On the UI thread, layout runs before computeVisibleOffset so that the visibility
            // snapshot it reads already reflects the jump to the position.
            runLayout();
            int viewTopFix = computeVisibleOffset(position, viewTop);
            scrollBy(orientation == LinearLayoutManager.VERTICAL ? 0 : viewTopFix, orientation != LinearLayoutManager.VERTICAL ? 0 : viewTopFix);
        }
    }

    /**
     * Without the scroll-top fix this returns viewTop unchanged. With it, the controller corrects
     * viewTop against a fresh visibility snapshot, and any throwable is reported and falls back to
     * viewTop.
     */
    private int computeVisibleOffset(int position, int viewTop) {
        if (!controller.scrollTopFixEnabled) {
            return viewTop;
        }
        try {
            ListVisibilityData fixedVisibilityData = getListVisibilityData();
            return controller.computeOffset(fixedVisibilityData, position, viewTop);
        } catch (Throwable e) {
            ErrorReporter.report(getContext(), e.getMessage());
        }
        return viewTop;
    }

    /**
     * True while the list can still scroll forward (toward later items).
     */
    @Override
    public boolean isLazyLoadEnabled() {
        return canScrollVertically(1);
    }

    /**
     * Refreshes before returning; the result is the single shared instance that onScrolled also
     * overwrites.
     */
    @Override
    public ListVisibilityData getListVisibilityData() {
        updateListVisibilityData();
        return listVisibilityData;
    }

    public void setScrollWithAnimation(boolean enabled) {
        this.scrollWithAnimation = enabled;
    }

    /**
     * The offset is always applied on the vertical axis.
     */
    @Override
    public void onNestedOffsetChanged(int offset) {
        scrollBy(0, offset);
    }

    @Override
    public void onChildDetachedFromWindow(@NonNull View child) {
        setChildrenAttached(child, false);
        super.onChildDetachedFromWindow(child);
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        setChildrenAttached(child, true);
        super.onChildAttachedToWindow(child);
    }

    /**
     * Depth-first walk that notifies each MPRoundImageView of item attach or detach; it does not
     * descend into an MPRoundImageView's own children.
     */
    private void setChildrenAttached(View root, boolean attached) {
        if (root instanceof MPRoundImageView) {
            if (attached) {
                ((MPRoundImageView) root).onItemAttached();
            } else {
                ((MPRoundImageView) root).onItemDetached();
            }
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                setChildrenAttached(group.getChildAt(i), attached);
            }
        }
    }

    /**
     * Upper fires on an upward scroll once the computed Y is at most upperThreshold: with a
     * threshold of 50, scrolling up to Y 40 fires once, and further upward scrolls stay quiet
     * until a latch reset. Lower fires on a downward scroll when the controller reports the end
     * within lowerThreshold. Deltas are negated for the scroll event.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!scrollStateTracker.shouldDispatch(dx, dy)) {
            return;
        }
        updateListVisibilityData();
        scrollStateTracker.dispatchScroll(this, -dx, -dy);

        int scrollY = getComputeScrollY();
        if (dy < 0) {
            if (scrollY <= upperThreshold && !upperLoading) {
                scrollStateTracker.dispatchScrollToUpper(this);
                upperLoading = true;
            }
        }
        if (dy > 0) {
            final int height = getHeight();
            if (controller.isScrolledToEnd(lowerThreshold, scrollY, height) && !lowerLoading) {
                scrollStateTracker.dispatchScrollToLower(this);
                lowerLoading = true;
            }
        }

        // The controller gets the snapshot on every dispatched scroll, whether or not a threshold
        // fired.
        controller.dispatchScrollUpdates(listVisibilityData);
    }

    /**
     * The controller derives this from the last snapshot taken, not from RecyclerView's own scroll
     * offset, so callers should refresh the snapshot first, as onScrolled does.
     */
    public int getComputeScrollY() {
        return controller.getItemTop(listVisibilityData);
    }

    /**
     * Fills the shared snapshot from a LinearLayoutManager: offsets are top for vertical lists and
     * left otherwise. When no view is found, such as in an empty list where the position is
     * NO_POSITION, all sizes and offsets become 0; with any other layout manager, the positions
     * keep their previous values.
     */
    private void updateListVisibilityData() {
        LayoutManager layoutManager = getLayoutManager();
        View firstView = null;
        View lastView = null;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            listVisibilityData.firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            listVisibilityData.lastPosition = linearLayoutManager.findLastVisibleItemPosition();
            firstView = linearLayoutManager.findViewByPosition(listVisibilityData.firstPosition);
            lastView = linearLayoutManager.findViewByPosition(listVisibilityData.lastPosition);
        }
        listVisibilityData.firstOffset = firstView == null ? 0 : orientation == LinearLayoutManager.VERTICAL ? firstView.getTop() : firstView.getLeft();
        listVisibilityData.lastOffset = lastView == null ? 0 : orientation == LinearLayoutManager.VERTICAL ? lastView.getTop() : lastView.getLeft();
        listVisibilityData.firstWidth = firstView == null ? 0 : firstView.getWidth();
        listVisibilityData.firstHeight = firstView == null ? 0 : firstView.getHeight();
        listVisibilityData.lastWidth = lastView == null ? 0 : lastView.getWidth();
        listVisibilityData.lastHeight = lastView == null ? 0 : lastView.getHeight();
    }

    /**
     * Only the id is stored; direction and fling are ignored.
     */
    @Override
    public void applyNestedScroll(int id, int direction, boolean fling) {
        visibleItemIds.add(id);
    }

    @Override
    public void releaseNestedScroll(int id) {
        visibleItemIds.remove(id);
    }

    /**
     * On each fling of this list, the upper helper restarts with the vertical velocity and
     * ItemScrollListener is attached again so that it can detect the list hitting bottom.
     * Returning false lets RecyclerView still run its own fling.
     */
    private void initFlingListener() {
        setOnFlingListener(new OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                upperFlingHelper.abortAnimation();
                resetScrollListener();
                upperFlingHelper.startFling(velocityY);
                return false;
            }
        });
    }

    /**
     * Removing before adding keeps the listener registered at most once.
     */
    private void resetScrollListener() {
        removeOnScrollListener(itemScrollListener);
        addOnScrollListener(itemScrollListener);
    }

    /**
     * Never intercepts when scrolling is disabled or a nested scroll is running. On a move, if the
     * nested scrolling child under the finger can still scroll in the drag direction, the event is
     * left to it: a finger moving from Y 300 to 288 gives deltaY 12, which checks whether the
     * child can scroll down.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!this.isScrollEnabled()) {
            return false;
        }
        if (nestedScrolling) {
            return false;
        }
        final float y = e.getY();
        final int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = lastTouchY - y;
                lastTouchY = y;
                View nestedChild = findNestedScrollChild(findChildViewUnder(e.getX(), e.getY()));
                if (nestedChild != null && nestedChild.canScrollVertically((int) deltaY)) {
                    return false;
                }
                break;
        }
        // When this view takes the gesture, both latches reset so that the new drag can fire
        // threshold events again.
        if (super.onInterceptTouchEvent(e)) {
            lowerLoading = false;
            upperLoading = false;
            return true;
        }
        return false;
    }

    /**
     * Returns the first NestedScrollingChild found depth first; an MPBaseRefreshViewGroup is not
     * returned itself, but its children are still searched.
     */
    private View findNestedScrollChild(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof NestedScrollingChild && !(view instanceof MPBaseRefreshViewGroup)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) view;
            final int count = root.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = root.getChildAt(i);
                View nestedChild = findNestedScrollChild(child);
                if (nestedChild != null) {
                    return nestedChild;
                }
            }
        }
        return null;
    }

    /**
     * A target with a negative id is matched by its parent's id instead. The scroll is accepted
     * only when scrolling is enabled, the id is registered and the vertical axis is requested.
     */
    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        int viewId = target.getId();
        if (viewId < 0 && target.getParent() instanceof ViewGroup) {
            viewId = ((ViewGroup) target.getParent()).getId();
        }
        if (this.isScrollEnabled() && this.visibleItemIds.contains(viewId)) {
            return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        }
        return false;
    }

    /**
     * Sets the flag that blocks interception, starts this view's own nested scroll so that
     * ancestors take part, and installs the one shared FlingForwarder on the target; setTarget
     * replaces any earlier target.
     */
    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        this.nestedScrolling = true;
        nestedScrollingHelper.onNestedScrollAccepted(child, target, axes, type);
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, type);
        if (target instanceof MPNestedScrollView) {
            flingListener.setTarget(target);
            ((MPNestedScrollView) target).setOnFlingListener(flingListener);
        } else if (target instanceof RecyclerView) {
            flingListener.setTarget(target);
            ((RecyclerView) target).setOnFlingListener(flingListener);
        }
    }

    /**
     * Offers dy to ancestors first. During touch, a positive remainder is consumed in full by this
     * list while it can still scroll down, so the list reaches its end before the inner content
     * moves: dy 30 with nothing taken by ancestors scrolls the list 30 and reports 30. Otherwise
     * only the ancestors' part is reported: dy -25 with -5 taken reports -5.
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        int nestedUnconsumed = dy;
        int[] offset = nestedScrollOffset;
        if (dispatchNestedPreScroll(dx, nestedUnconsumed, offset, null, type)) {
            nestedUnconsumed -= offset[1];
        }

        if (type == ViewCompat.TYPE_TOUCH && nestedUnconsumed > 0 && canScrollVertically(1)) {
            scrollBy(0, nestedUnconsumed);
            consumed[1] = nestedUnconsumed;
        } else {
            consumed[1] = dy - nestedUnconsumed;
        }
    }

    /**
     * During touch, distance the child could not use scrolls this list; for example, dragging down
     * on a child already at its top moves the list up. Non-touch steps are left to the fling
     * forwarders.
     */
    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (type == ViewCompat.TYPE_TOUCH) {
            scrollBy(0, dyUnconsumed);
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        nestedScrolling = false;
        nestedScrollingHelper.onStopNestedScroll(target, type);
        stopNestedScroll(type);
    }

    /**
     * A downward fling is taken whole by this list while it can still scroll down; returning true
     * stops the child from flinging.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (velocityY > 0 && canScrollVertically(1)) {
            fling(0, (int) velocityY);
            return true;
        }
        return false;
    }

    /**
     * Flings only if this list can move in the fling's direction. When the child already consumed
     * the fling, this list takes it only if the velocity is nonzero and the child cannot continue
     * that way.
     */
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        int iVelocityY = (int) velocityY;
        if (!canScrollVertically(iVelocityY)) {
            return false;
        }

        if (consumed) {
            if (velocityY == 0 || target.canScrollVertically(iVelocityY)) {
                return false;
            }
        }

        fling(0, iVelocityY);
        return true;
    }

    /**
     * The legacy NestedScrollingParent overloads below all delegate to the typed versions as
     * TYPE_TOUCH.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return onStartNestedScroll(child, target, axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        onNestedScrollAccepted(child, target, axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onStopNestedScroll(View child) {
        onStopNestedScroll(child, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        onNestedPreScroll(target, dx, dy, consumed, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedScrollingHelper.getNestedScrollAxes();
    }

    /**
     * Called for each scroll step of a flinging child. When the child can no longer move in the
     * step's direction but this list can, the velocity still left in lowerFlingHelper becomes a
     * fling of this list, but only if its spline distance is positive, and the helper is then
     * aborted.
     */
    private void handleNestedFling(int dy, View v) {
        if (dy == 0) {
            return;
        }
        if (!v.canScrollVertically(dy) && canScrollVertically(dy)) {
            float currVelocity = lowerFlingHelper.getCurrVelocity();
            double distance = lowerFlingHelper.getSplineFlingDistance(currVelocity);
            if (distance > 0) {
                fling(0, (int) currVelocity);
            }
            lowerFlingHelper.abortAnimation();
        }
    }

    /**
     * On a child fling, it restarts lowerFlingHelper with the child's velocity and subscribes to
     * the child's scroll steps so that handleNestedFling sees them; returning false lets the child
     * fling normally. For an MPNestedScrollView a new change listener replaces the previous one,
     * and for a RecyclerView removing before adding avoids duplicates.
     */
    private class FlingForwarder extends RecyclerView.OnFlingListener {
        private View target;

        public void setTarget(View view) {
            target = view;
        }

        @Override
        public boolean onFling(int velocityX, int velocityY) {
            lowerFlingHelper.abortAnimation();
            if (target instanceof MPNestedScrollView) {
                ((MPNestedScrollView) target).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        int dy = scrollY - oldScrollY;
                        handleNestedFling(dy, v);
                    }
                });
            } else if (target instanceof RecyclerView) {
                ((RecyclerView) target).removeOnScrollListener(scrollListener);
                ((RecyclerView) target).addOnScrollListener(scrollListener);
            }
            lowerFlingHelper.startFling(velocityY);
            return false;
        }
    }

    /**
     * One shared instance serves every RecyclerView child, forwarding each of its scroll steps.
     */
    private class ScrollForwarder extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            handleNestedFling(dy, recyclerView);
        }
    }

    /**
     * After this list flings, it waits for a downward step that reaches the bottom. It then
     * detaches itself, stops the list, and passes the velocity left in upperFlingHelper to the
     * content of the last visible item; it never hands off upward.
     */
    private class ItemScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(dy)) {
                recyclerView.removeOnScrollListener(this);
                recyclerView.stopScroll();
                float currVelocity = upperFlingHelper.getCurrVelocity();
                double distance = upperFlingHelper.getSplineFlingDistance(currVelocity);
                if (distance > 0) {
                    RecyclerView.LayoutManager layoutManager = getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        flingNestedChild(
                                layoutManager.findViewByPosition(
                                        ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()
                                ),
                                currVelocity
                        );
                    }
                }
                upperFlingHelper.abortAnimation();
            }
        }

        /**
         * Each failed check returns quietly, so the fling just ends at the list's bottom; the
         * velocity is truncated to int.
         */
        private void flingNestedChild(View nestChild, float currVelocity) {
            if (!(nestChild instanceof LazyLoadScrollItemView)) {
                return;
            }
            View contentView = ((LazyLoadScrollItemView) nestChild).getChildAt(0);
            if (contentView == null) {
                return;
            }

            // Only content registered through applyNestedScroll receives the fling. The content is
            // expected as the first child of the item, and a ScrollShellView wraps its
            // MPNestedScrollView as its scroller.
            if (!visibleItemIds.contains(contentView.getId())) {
                return;
            }
            if (contentView instanceof ScrollShellView) {
                ScrollShellView scrollShellView = (ScrollShellView) contentView;
                if (scrollShellView.getScrollView() instanceof MPNestedScrollView) {
                    ((MPNestedScrollView) scrollShellView.getScrollView()).flingVertically((int) currVelocity);
                }
            } else if (contentView instanceof RecyclerView) {
                ((RecyclerView) contentView).fling(0, (int) currVelocity);
            }
        }

        /**
         * When the list goes idle, a still-running upper helper is aborted so that an old velocity
         * cannot be handed to a child later.
         */
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (upperFlingHelper.isRunning()) {
                    upperFlingHelper.abortAnimation();
                }
            }
        }
    }
}
