/*
 * Shows a list of items held by a CustomScrollController as a RecyclerView, and picks a linear or
 * staggered layout manager from the span info of the controller's root shadow nodes. The view is
 * also its own adapter data source. onBindViewHolder turns each item into a native view in one of
 * several ways: it replays the item's queued UI operations, renders its PerfNode tree, diffs old
 * and new node data, or takes a view built ahead of time. With pre-rendering on, addItems and
 * addItem queue CustomPreRenderItem tasks that a self-posting frame callback runs in the spare
 * part of each frame, and keyed views that leave the screen are parked in recycledViewCache for
 * reuse. Scrolling refreshes ListVisibilityData, emits scroll, upper and lower events through
 * ScrollEventHelper, and asks the controller to dispatch item updates. Those updates return
 * through setItemIds and updateItemRange, and setItemIds rebuilds the sticky positions that the
 * layout managers read through StickyAdapter.
 */
package com.meituan.msc.mmpviews.scroll.custom;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.infer.annotation.Assertions;
import com.meituan.msc.config.MSCRenderPageConfig;
import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.jse.modules.core.FrameEventDispatcher;
import com.meituan.msc.mmpviews.adapter.ViewHolderAdapter;
import com.meituan.msc.mmpviews.list.BaseListView;
import com.meituan.msc.mmpviews.list.MSCLinearLayoutManager;
import com.meituan.msc.mmpviews.list.cache.affect.ListVisibilityData;
import com.meituan.msc.mmpviews.list.sticky.NewStickyLinearLayoutManager;
import com.meituan.msc.mmpviews.list.sticky.StickyAdapter;
import com.meituan.msc.mmpviews.list.sticky.StickyItem;
import com.meituan.msc.mmpviews.list.sticky.StickyGridLayoutManager;
import com.meituan.msc.mmpviews.list.sticky.StickyStaggeredGridLayoutManager;
import com.meituan.msc.mmpviews.perflist.model.PerfNode;
import com.meituan.msc.mmpviews.perflist.finder.NodeFinder;
import com.meituan.msc.mmpviews.scroll.ScrollControl;
import com.meituan.msc.mmpviews.scroll.custom.event.LazyLoadEvent;
import com.meituan.msc.mmpviews.scroll.custom.event.ScrollEventHelper;
import com.meituan.msc.mmpviews.scroll.custom.lazyload.CustomScrollController;
import com.meituan.msc.mmpviews.scroll.custom.lazyload.LazyLoadManager;
import com.meituan.msc.mmpviews.scroll.custom.listnode.ListNodeManager;
import com.meituan.msc.mmpviews.scroll.custom.prerender.CustomPreRenderItem;
import com.meituan.msc.mmpviews.shell.ClipShellView;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.MessageBuilder;
import com.meituan.msc.resource.R.SlotNames;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.PreRenderFrameCallback;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.UIImplementation;
import com.meituan.msc.uimanager.UIViewOperationQueue;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.ViewProps;
import com.meituan.msc.uimanager.error.ErrorReporter;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the RecyclerView and, through ScrollContentAdapter, as the data source of its
 * ViewHolderAdapter. Item count, view type and binding are all answered from the controller's
 * items.
 */
public class MSCCustomScrollView extends BaseListView implements RecyclerView.RecyclerListener, ScrollControl, ScrollContentAdapter<MSCCustomScrollView.ItemViewHolder> {
    /**
     * Returned by getId and used as the key to fetch this list's controller from the
     * LazyLoadManager.
     */
    private final int viewId;
    private final ReactContext reactContext;
    private final UIImplementation uiImplementation;
    private final ViewHolderAdapter<ItemViewHolder> adapter;
    /**
     * Supplies item data, per-node props and operations, scroll offsets and update dispatch.
     * Several methods check it for null, since construction can leave it unset.
     */
    private final CustomScrollController controller;
    private LazyLoadManager uiManager;
    private ListNodeManager itemRenderer;
    private boolean creatingViewHolder;
    private int currentPosition;
    /**
     * Supplies the horizontal scroll offset passed to every diff and to pre-render tasks built
     * from parked views.
     */
    private final ClipShellView viewHelper = new ClipShellView(this);
    /**
     * Emits item build and dispose, scroll, upper and lower events. In onScrolled its
     * shouldDispatch decides whether a scroll step is handled at all.
     */
    private final ScrollEventHelper itemEventDispatcher = new ScrollEventHelper();
    /**
     * A single reused snapshot of the first and last visible positions, offsets and sizes.
     * updateListVisibility refreshes it, and the controller reads it for scroll offsets and
     * ranges.
     */
    private final ListVisibilityData listVisibilityData = new ListVisibilityData();
    /**
     * Both thresholds start at 50dp converted to pixels. The setters replace them differently: the
     * upper one is stored as given, the lower one is converted from DIP.
     */
    private int upperThreshold = (int) PixelUtil.toPixelFromDIP(50.0F);
    private int lowerThreshold = (int) PixelUtil.toPixelFromDIP(50.0F);
    /**
     * lowerTriggered stops the upper event from repeating, and upperTriggered changes the last
     * argument given to getScrollRange. A forced layout or an intercepted touch clears both.
     */
    private boolean upperTriggered = false;
    private boolean lowerTriggered = false;
    private double scrollIntoViewOffset;
    /**
     * Sticky items keyed by adapter position. A TreeMap keeps them in ascending position order for
     * the sticky layout managers that read it through StickyAdapter.
     */
    private final Map<Integer, StickyItem> stickyItems = new TreeMap<>();
    private boolean scrollWithAnimation;
    private boolean enableStickyObserverFix;
    /**
     * Becomes true at the first scroll step with a positive dx or dy and then stays true. Until
     * then, onScroll is emitted only when page config enables early scroll events.
     */
    boolean hasScrolled = false;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Read once from the runtime. applyItemProps uses it to decide whether scroll props are sent
     * under their own names or renamed with a Direct suffix.
     */
    private boolean disableScrollLeftFix = false;

    /**
     * Order matters here. The adapter is set first, and the controller must be linked to this view
     * before setupLayoutManager reads its root tags and items. When page config disables the page
     * controller and none was found, construction stops after reporting. In that case no layout
     * manager is set, no pre-render is set up, and getItemCount returns 0.
     */
    public MSCCustomScrollView(int viewId, ViewContext context, boolean vertical, ViewProps props) {
        super(context);
        this.viewId = viewId;
        this.adapter = new ViewHolderAdapter<>(this);
        setAdapter(adapter);
        reactContext = context;
        uiImplementation = context.getUIImplementation();
        hasPageController = MSCRenderPageConfig.enableCustomScrollController(context.getRuntimeDelegate().getPageId(), context.getRuntimeDelegate().getAppId(), context.getRuntimeDelegate().getPagePath());
        this.controller = context.getUIManagerModule().getLazyLoadManager().getEvent(viewId);
        if (hasPageController == false && controller == null) {
            context.getRuntimeDelegate().reportMessage("controller is null");
            return;
        }
        controller.setScrollView(this);
        this.itemRenderer = controller.getPropsBuilder();
        this.uiManager = context.getUIManagerModule().getLazyLoadManager();
        orientation = vertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL;
        setupLayoutManager(props);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setScrollEnabled(vertical);
        nestedStopFixEnabled = context.getRuntimeDelegate().enableNestedStopFix();
        // With no item view cache, views scrolled off go straight to the recycled pool.
        // onViewRecycled therefore runs for each of them and can park keyed views in
        // recycledViewCache.
        setItemViewCacheSize(0);
        disableScrollLeftFix = context.getRuntimeDelegate().disableCustomScrollLeftFix();
        enableStickyObserverFix = context.getRuntimeDelegate().enableCustomStickyObserverFix();
        enableCustomListPreRender = context.getRuntimeDelegate().enableCustomListPreRender();
        // Must come after enableCustomListPreRender is read on the line above, since initPreRender
        // returns at once when the flag is false.
        initPreRender();
        setRecyclerListener(this);
        MSCLogger.d("MSCCustomScrollView", "MSCCustomScrollView enableCustomListPreRender:", enableCustomListPreRender);
    }

    //<editor-fold desc="预渲染实现">
    private FrameEventDispatcher choreographer;
    /**
     * Runs preRenderFrame on every DISPATCH_UI frame and posts itself again. It keeps running
     * until onDetachedFromWindow removes it.
     */
    private PreRenderFrameCallback frameCallback;
    private boolean enableCustomListPreRender = false;
    /**
     * Pre-render tasks in arrival order. preRenderFrame polls from the head, and takePreRenderItem
     * pulls one out by position.
     */
    private final ArrayDeque<CustomPreRenderItem> preRenderQueue = new ArrayDeque<>();
    /**
     * The task being run across frames. It is kept until its operation queue is empty or
     * cancelPreRenderItem drops it.
     */
    private CustomPreRenderItem currentPreRenderItem;
    /**
     * Set when a poll finds the queue empty, so later frames return without polling.
     * enqueuePreRenderItem clears it whenever a task is added.
     */
    private boolean preRenderQueueEmpty = false;
    /**
     * Keyed item views parked by onViewRecycled. Each carries an ItemTag with its old item data
     * and view cache, and is taken out again by cache key.
     */
    private final LinkedList<View> recycledViewCache = new LinkedList<>();
    /**
     * True from updateItemRange until the scroll becomes idle. It is passed to
     * controller.dispatchUpdates on every handled scroll step.
     */
    private boolean scrollToPending = false;
    private boolean hasPageController;
    /**
     * Built lazily by getHierarchyManager and used only for sticky items when the sticky observer
     * fix is off.
     */
    private NativeViewHierarchyManager hierarchyManager;

    /**
     * Registers the frame callback only when pre-rendering is on. An exception inside a frame is
     * rethrown unchecked, and the re-post for that frame is then skipped.
     */
    private void initPreRender() {
        if (!enableCustomListPreRender) {
            return;
        }
        choreographer = FrameEventDispatcher.getInstance();
        frameCallback = new PreRenderFrameCallback(getReactContext()) {
            @Override
            protected void doFrameGuarded(long frameTimeNanos) {
                try {
                    preRenderFrame(frameTimeNanos);
                    // 每帧重新注册回调
                    Assertions.assertNotNull(choreographer).postFrameCallback(FrameEventDispatcher.FrameEventType.DISPATCH_UI, frameCallback);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        choreographer.postFrameCallback(FrameEventDispatcher.FrameEventType.DISPATCH_UI, frameCallback);
    }

    /**
     * A separate manager built from the same view managers and performance recorder, so sticky
     * item views resolve through their own manager rather than the operation queue's.
     */
    private NativeViewHierarchyManager getHierarchyManager() {
        if (hierarchyManager == null) {
            hierarchyManager = new NativeViewHierarchyManager(uiImplementation.getViewManagers(), uiImplementation.getPerformanceRecorder());
        }
        return hierarchyManager;
    }

    //</editor-fold>
    private void collectSpanInfo(ShadowNode shadowNode, SpanInfo spanInfo) {
        if (shadowNode instanceof MSCScrollGridShadowNode) {
            spanInfo.hasMasonry = true;
            int crossAxisCount = ((MSCScrollGridShadowNode) shadowNode).crossAxisCount;
            if (crossAxisCount > spanInfo.spanCount) {
                spanInfo.spanCount = crossAxisCount;
            }
        } else if ("MSCStickySection".equals(shadowNode.getViewClass())) {
            for (int i = 0; i < shadowNode.getChildCount(); i++) {
                collectSpanInfo(shadowNode.getChildAt(i), spanInfo);
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void setupLayoutManager(ViewProps props) {
        List<Integer> rootTags = controller.rootTags;
        SpanInfo spanInfo = new SpanInfo(false, 1);
        if (rootTags != null && rootTags.size() > 0) {
            for (int i = 0; i < rootTags.size(); i++) {
                int tag = rootTags.get(i);
                collectSpanInfo(uiImplementation.resolveShadowNode(tag), spanInfo);
            }
            // With no root tags, spanCount keeps the value it already had and the layout stays
            // linear.
            spanCount = spanInfo.spanCount;
        }
        layoutType = spanInfo.hasMasonry ? "masonry" : "linear";
        // Grid branch: through the span lookup, sticky positions take the whole row and all others
        // take one cell.
        if (TextUtils.equals(layoutType, "grid") && orientation == RecyclerView.VERTICAL) {
            if (orientation == RecyclerView.HORIZONTAL) {
                throw new RuntimeException("horizontal grid recycleView is not support!!");
            }
            layoutManager = new StickyGridLayoutManager(reactContext, spanCount, orientation, reverseLayout, new StickyAdapter() {
                @Override
                public Map<Integer, StickyItem> getStickyItems() {
                    return stickyItems == null ? new TreeMap<Integer, StickyItem>() : stickyItems;
                }
            }) {
                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (Throwable e) {
                        getReactContext().getRuntimeDelegate().handleException(new Exception(e));
                    }
                }

                @Override
                public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
                    try {
                        return super.scrollVerticallyBy(dy, recycler, state);
                    } catch (Throwable e) {
                        getReactContext().getRuntimeDelegate().handleException(new Exception(e));
                    }
                    return 0;
                }
            };
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    return isStickyPosition(position) ? spanCount : 1;
                }
            });
            layoutManager.setItemPrefetchEnabled(false);
        } else if (TextUtils.equals(layoutType, "masonry") && orientation == RecyclerView.VERTICAL) {
            if (orientation == RecyclerView.HORIZONTAL) {
                throw new RuntimeException("horizontal stagger recycleView is not support!!");
            }
            layoutManager = new StickyStaggeredGridLayoutManager(spanCount, orientation, new StickyAdapter() {
                @Override
                public Map<Integer, StickyItem> getStickyItems() {
                    return stickyItems == null ? new TreeMap<Integer, StickyItem>() : stickyItems;
                }
            }) {
                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (Throwable e) {
                        getReactContext().getRuntimeDelegate().handleException(new Exception(e));
                    }
                }

                @Override
                public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
                    try {
                        return super.scrollVerticallyBy(dy, recycler, state);
                    } catch (Throwable e) {
                        getReactContext().getRuntimeDelegate().handleException(new Exception(e));
                    }
                    return 0;
                }
            };
            ((StaggeredGridLayoutManager) layoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            layoutManager.setItemPrefetchEnabled(false);
        } else {
            // Horizontal lists always land in this branch, because the two branches above need
            // vertical orientation. A masonry or grid type with horizontal orientation is reported
            // and falls back to a linear manager.
            if ((TextUtils.equals(layoutType, "masonry") || TextUtils.equals(layoutType, "grid")) && getReactContext() != null && getReactContext().getRuntimeDelegate() != null) {
                getReactContext().getRuntimeDelegate().handleException(new Exception("瀑布流布局和Grid布局不支持横向！！！！"));
            }
            LinearLayoutManager defaultLM;
            // Vertical lists get the sticky linear manager. Horizontal lists get a plain
            // MSCLinearLayoutManager with no sticky support.
            if (orientation == RecyclerView.VERTICAL) {
                defaultLM = new NewStickyLinearLayoutManager(reactContext, orientation, reverseLayout, new StickyAdapter() {

                    @Override
                    public Map<Integer, StickyItem> getStickyItems() {
                        return stickyItems == null ? new TreeMap<Integer, StickyItem>() : stickyItems;
                    }
                }) {
                    @Override
                    public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
                        try {
                            return super.scrollVerticallyBy(dy, recycler, state);
                        }catch (Throwable e) {
                            if (getReactContext() != null && getReactContext().getRuntimeDelegate() != null) {
                                getReactContext().getRuntimeDelegate().handleException(new Exception(e));
                            }
                        }

                        return 0;
                    }

                    @Override
                    public void onLayoutChildren(Recycler recycler, State state) {
                        try {
                            super.onLayoutChildren(recycler, state);
                        } catch (Throwable e) {
                            getReactContext().getRuntimeDelegate().handleException(new Exception(e));
                        }
                    }
                };
            } else {
                defaultLM = new MSCLinearLayoutManager(reactContext, orientation, reverseLayout);
            }
            // Whichever manager is an MSCLinearLayoutManager also sends its errors to the same
            // runtime handler through the listener.
            if (defaultLM instanceof MSCLinearLayoutManager) {
                ((MSCLinearLayoutManager) defaultLM).setErrorListener(new MSCLinearLayoutManager.ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        getReactContext().getRuntimeDelegate().handleException(new Exception(throwable));
                    }
                });
            }
            defaultLM.setItemPrefetchEnabled(false);
            layoutManager = defaultLM;
        }
        // Spacing comes from each item's layoutInfo, and sticky positions are treated as
        // full-span. In a staggered layout an item's column is its span index; for any other
        // manager it is 0.
        addItemDecoration(new GridItemDecoration(spanCount, new GridItemDecoration.GridInfoProvider() {
            @Override
            public boolean isFullSpan(int position) {
                return isStickyPosition(position);
            }

            @Override
            public int getViewPosition(View view) {
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    return layoutParams.getSpanIndex();
                }
                return 0;
            }

            @Override
            public CustomScrollController.ItemPadding getItemInfo(int position) {
                CustomScrollController.CustomItem item = controller.getItem(position);
                return item.layoutInfo;
            }
        }));
        setLayoutManager(layoutManager);
        layoutManager.setAutoMeasureEnabled(true);
        // Data changes in this class are followed by an explicit runLayoutSync in setItemIds and
        // updateItemRange.
        requestLayoutOnChange = false;
        // With no item animator, inserts, changes and removals show without animation.
        setItemAnimator(null);
        controller.setColumnCount(spanCount);
    }

    private ReactContext getReactContext() {
        return reactContext;
    }

    /**
     * True when the item's own spanCount is 1. Callers use it to give that position the full row
     * or full span, and it also drives isFullSpan in the item decoration.
     */
    private boolean isStickyPosition(int position) {
        CustomScrollController.CustomItem item = controller.getItem(position);
        return item.spanCount == 1;
    }

    /**
     * Forces a measure and layout at the view's current size and bounds, so adapter notifications
     * are laid out without waiting for a requested layout pass. It also clears both trigger flags,
     * so the edge events can fire again.
     */
    private final Runnable layoutRunnable = new Runnable() {

        @Override
        public void run() {
            upperTriggered = false;
            lowerTriggered = false;
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
            invalidateItemDecorations();
        }
    };

    /**
     * On the UI thread the layout runs inline, and callers see the new layout on return. From any
     * other thread it is posted and runs later.
     */
    private void runLayoutSync() {
        if (UiThreadUtil.isOnUiThread()) {
            layoutRunnable.run();
        } else {
            post(layoutRunnable);
        }
    }

    /**
     * Stored without unit conversion, unlike the lower threshold. Negative values become 0.
     */
    @Override
    public void setUpperThreshold(int upperThreshold) {
        this.upperThreshold = Math.max(upperThreshold, 0);
    }

    /**
     * Converted from DIP to pixels, so 20 becomes 20 times the screen density. A negative value is
     * reported and stored as 0. The controller receives the original argument, before clamping or
     * conversion.
     */
    @Override
    public void setLowerThreshold(int lowerThreshold) {
        if (lowerThreshold < 0) {
            this.lowerThreshold = 0;
            ErrorReporter.reportError(getContext(), "[CustomScrollView] lowerThreshold < 0");
        } else {
            this.lowerThreshold = PixelUtil.toIntPixelFromDIP((double) lowerThreshold);
        }
        if (controller == null) {
            return;
        }
        controller.setMinThreshold(lowerThreshold);
    }

    @Override
    public void setScrollLeft(double scrollLeft) {
    }

    /**
     * A negative value is reported and treated as 0. The double is truncated, so 120.7 is passed
     * as 120. Without a controller nothing is dispatched.
     */
    @Override
    public void setScrollTop(double scrollTop) {
        if (scrollTop < 0) {
            ErrorReporter.reportError(getContext(), "[CustomScrollView] scrollTop < 0");
            scrollTop = 0;
        }
        if (controller == null) {
            return;
        }
        controller.dispatchScrollTopUpdates((int) scrollTop);
    }

    /**
     * Forwards the anchor together with the offset last set by setScrollIntoViewOffset. Without a
     * controller it does nothing.
     */
    public void scrollToAnchor(String anchor) {
        if (controller != null) {
            controller.dispatchScrollIntoView(anchor, scrollIntoViewOffset);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks for the view type of a position just before it creates a holder for
        // it. onCreateViewHolder only receives the view type, so it reads the item at the
        // position stored here.
        currentPosition = position;
        CustomScrollController.CustomItem item = controller.getItem(position);
        return getCacheKey(item);
    }

    /**
     * Returns zero without a controller, so the RecyclerView binds nothing when construction
     * stopped early.
     */
    @Override
    public int getItemCount() {
        if (controller == null) {
            return 0;
        }
        return controller.getItemCount();
    }

    @Override
    @NonNull
    public MSCCustomScrollView.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Read later in onBindViewHolder. On a holder created just now, a recyclable unkeyed item
        // runs its pending operations and resolves its view. On an older, emptied holder it
        // re-renders from props. The flag is reset at the end of bind.
        creatingViewHolder = true;
        // Each holder is an empty FrameLayout wrapper. The item's native view is added as its
        // single child during bind.
        FrameLayout item = new FrameLayout(getContext());
        CustomScrollController.CustomItem dataSource = controller.getItem(currentPosition);
        if (dataSource == null) {
            // Throws when the controller has no item at the position recorded by getItemViewType.
            throw new RuntimeException("dataSource is null when onCreateViewHolder");
        }
        // The wrapper's tag starts with the creating item and no view cache. Each bind later
        // replaces the item.
        item.setTag(SlotNames.native_item_tag, new ItemTag(dataSource, null));
        return new ItemViewHolder(item);
    }

    /**
     * Fills the wrapper with a native view for the current item. A pre-rendered view is tried
     * first, after a synchronous pre-render when needed. Otherwise the path depends on the item:
     * keyed items reuse or diff a view, sticky items render or diff, non-recyclable items replay
     * their operations, and recyclable unkeyed items replay or re-render. It then applies per-node
     * props, measures the view at the item's exact size, and sets layout params that size the
     * wrapper for the current layout type.
     */
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        long startTime = System.nanoTime();
        FrameLayout item = (FrameLayout) holder.itemView;
        // The sticky flag is a Boolean tag set outside this method. A missing tag means the item
        // is not sticky.
        boolean sticky = item.getTag(SlotNames.sticky_tag) != null && (boolean) item.getTag(SlotNames.sticky_tag);
        NativeViewHierarchyManager hierarchyManager = null;
        // Sticky views use the lazy-load manager's hierarchy manager when the fix is on, or this
        // view's own manager when it is off. All other items use the operation queue's manager.
        if (sticky == true) {
            if (enableStickyObserverFix == true) {
                // sticky item绑定在 LazyLoadManager 上面
                hierarchyManager = uiManager.getViewHierarchyManager();
            } else {
                hierarchyManager = getHierarchyManager();
            }
        } else { // 非悬停节点
            hierarchyManager = uiImplementation.getViewOperationQueue().getNativeViewHierarchyManager();
        }
        // dataCache is the item last bound to this wrapper and dataLatest is the current item at
        // this position. Diffs run from the first to the second.
        ItemTag itemTag = (ItemTag) item.getTag(SlotNames.native_item_tag);
        CustomScrollController.CustomItem dataCache = itemTag.item;
        CustomScrollController.CustomItem dataLatest = controller.getItem(position);

        if (dataCache == null || dataLatest == null) {
            throw new RuntimeException("dataSource is null when onBindViewHolder");
        }
        // The wrapper holds at most one child, because views are added only when it is empty. It
        // is empty for a new holder, after onViewRecycled, and after a detach with pre-rendering
        // off.
        View cachedItemView = item.getChildCount() == 0 ? null : item.getChildAt(0);

        View newItemView = null;
        // Pre-rendered views are used only for an empty wrapper. When the first lookup misses, the
        // queued task for this position, if any, is flushed synchronously and the lookup is tried
        // again.
        if (cachedItemView == null) {
            newItemView = tryGetViewFromPreRenderCache(dataLatest, position, hierarchyManager);
            if (newItemView == null) {
                preRenderPosition(position);//同步预渲染一次
                newItemView = tryGetViewFromPreRenderCache(dataLatest, position, hierarchyManager);
            }
        }
        String logTag;
        // A pre-rendered view carries its own ItemTag. It is moved into this wrapper, leaving any
        // other parent first, and the item is marked as bound from pre-render: status 2 and task
        // state 3.
        if (newItemView != null) {
            itemTag = (ItemTag) newItemView.getTag(SlotNames.native_item_tag);
            if (newItemView.getParent() == null) {
                item.addView(newItemView);
            } else if (newItemView.getParent() != item) {
                ((ViewGroup) newItemView.getParent()).removeView(newItemView);
                item.addView(newItemView);
            }

            logTag = (String) newItemView.getTag(SlotNames.native_item_prerender_type);

            dataLatest.preRenderStatus = 2;
            if (dataLatest.preRenderItem != null) {
                dataLatest.preRenderItem.renderState = 3;
            } else {
                ErrorReporter.reportError(reactContext, "onBindViewHolder preRenderItem null:", "position:", position, dataLatest.tag, newItemView.hashCode());
            }
            itemTag.item = dataLatest;
            item.setTag(SlotNames.native_item_tag, itemTag);
        } else {
            if (dataLatest.hasKey) {//可复用的
                SparseArray<View> detachedViews;
                // With pre-rendering on, a non-sticky keyed item in an empty wrapper first tries a
                // parked view with the same cache key. dataCache then becomes that view's old
                // item, so the diff runs from the old props to the new ones, and the views
                // detached from it are passed along.
                if (enableCustomListPreRender && sticky == false && cachedItemView == null
                        && (newItemView = tryGetViewFromRecycledViewCache(dataLatest, position, hierarchyManager, false)) != null) {
                    itemTag = (ItemTag) newItemView.getTag(SlotNames.native_item_tag);
                    dataCache = itemTag.item;
                    item.addView(newItemView);
                    itemTag.item = dataLatest;
                    item.setTag(SlotNames.native_item_tag, itemTag);
                    detachedViews = itemRenderer.takeDetachedViews(dataCache.tag, newItemView);
                    logTag = "预渲染回收-";
                } else {
                    logTag = "";
                    detachedViews = null;
                    newItemView = cachedItemView;
                }
                // Neither source gave a view, so the node tree is rendered from scratch.
                if (newItemView == null) {
                    newItemView = itemRenderer.renderNode(dataLatest.nodeWrapper.listNode, hierarchyManager);
                    item.addView(newItemView);
                    logTag = "复用-新建item";
                } else if (enableCustomListPreRender && sticky == false && detachedViews != null) {
                    itemRenderer.diffItemsWithOptions(dataCache.nodeWrapper, dataLatest.nodeWrapper, hierarchyManager, itemTag.viewCache,
                            newItemView.getId(), viewHelper.getScrollLeft(), false, null, detachedViews, null);
                    logTag = logTag + "复用-复用RecycledItem";
                } else {
                    itemRenderer.diffItems(dataCache.nodeWrapper, dataLatest.nodeWrapper, hierarchyManager, itemTag.viewCache, newItemView.getId(), viewHelper.getScrollLeft());
                    logTag = logTag + "复用-复用item";
                }
                // The view cache is rebuilt after every render or diff, so the next diff on this
                // wrapper starts from the current views. Queued operations are cleared, since this
                // path never replays them.
                itemTag.viewCache = itemRenderer.collectViews(hierarchyManager, dataLatest.nodeWrapper.listNode);
                if (dataLatest.operations != null) {
                    dataLatest.operations.clear();
                }
            } else if (sticky) { //悬停
                // Sticky items are never built from operations. A new wrapper renders the node
                // tree, and a filled one is diffed.
                if (cachedItemView == null) {
                    logTag = "吸顶-新建item";
                    PerfNode root = dataLatest.nodeWrapper.listNode;
                    cachedItemView = itemRenderer.renderNode(root, hierarchyManager);
                    item.addView(cachedItemView);
                } else {
                    logTag = "吸顶-diff";
                    itemRenderer.diffItems(dataCache.nodeWrapper, dataLatest.nodeWrapper, hierarchyManager, itemTag.viewCache, cachedItemView.getId(), viewHelper.getScrollLeft());
                }
                itemTag.viewCache = itemRenderer.collectViews(hierarchyManager, dataLatest.nodeWrapper.listNode);
                newItemView = cachedItemView;
            } else if (!dataLatest.recyclable) { //每次都按照OP更新
                for (UIViewOperationQueue.UIOperation op : controller.getItemOperations(dataLatest)) {
                    op.execute();
                }
                if (cachedItemView == null) {
                    logTag = "不复用-不支持回收-新建item";
                    cachedItemView = hierarchyManager.resolveView(dataLatest.tag);
                    item.addView(cachedItemView);
                } else {
                    logTag = "不复用-不支持回收-更新item";
                }
                newItemView = cachedItemView;
            } else if (cachedItemView == null) {
                if (creatingViewHolder) {
                    for (UIViewOperationQueue.UIOperation op : controller.getItemOperations(dataLatest)) {
                        op.execute();
                    }
                    logTag = "不复用-支持回收-新建item";
                    newItemView = hierarchyManager.resolveView(dataLatest.tag);
                } else {
                    logTag = "不复用-支持回收-重建item";
                    PerfNode root = dataLatest.nodeWrapper.listNode;
                    newItemView = itemRenderer.renderNode(root, hierarchyManager);
                }
                item.addView(newItemView);
                // ITEM_BUILD is emitted only when a recyclable unkeyed item gets a view in an
                // empty wrapper. It pairs with ITEM_DISPOSE from onChildDetachedFromWindow.
                itemEventDispatcher.emitItemEvent(this, LazyLoadEvent.ItemEventType.ITEM_BUILD, position, dataLatest.tag);
            } else {
                logTag = "不复用-支持回收-更新item";
                for (UIViewOperationQueue.UIOperation op : controller.getItemOperations(dataLatest)) {
                    op.execute();
                }
                newItemView = cachedItemView;
            }
            itemTag.item = dataLatest;
            // Status 3 marks a bind that did not use a pre-rendered view.
            dataLatest.preRenderStatus = 3;
        }
        // The inner view keeps the ItemTag too; the pre-render and recycled-view lookups read it
        // from there.
        newItemView.setTag(SlotNames.native_item_tag, itemTag);

        // Props are applied before the view is measured at exactly the item's width and height.
        // Sticky wrappers are measured at that same size as well.
        applyItemProps(hierarchyManager, dataLatest);
        newItemView.measure(
                MeasureSpec.makeMeasureSpec(dataLatest.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dataLatest.height, MeasureSpec.EXACTLY));
        if (dataLatest.sticky) {
            item.measure(
                    MeasureSpec.makeMeasureSpec(dataLatest.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(dataLatest.height, MeasureSpec.EXACTLY));
        }

        ViewGroup.LayoutParams targetParams;
        // The wrapper is one column wide, and its height is rowGap plus the measured view height,
        // plus the top margin in the first row or the bottom margin in the last. For example,
        // width 1080 and spanCount 2 give 540; rowGap 10, a first-row top margin of 12 and a view
        // height of 300 give 322.
        if (TextUtils.equals("masonry", layoutType)) {
            int spanWidth = getWidth() / spanCount;
            int spanHeight = dataLatest.layoutInfo.rowGap;
            int spanNum = isStickyPosition(position) ? 1 : spanCount;
            if (dataLatest.layoutInfo.margin != null) {
                if (isFirstStickyOnScreen(spanNum, dataLatest.layoutInfo)) {
                    spanHeight += dataLatest.layoutInfo.margin.top;
                } else if (isLastStickyOnScreen(spanNum, dataLatest.layoutInfo)) {
                    spanHeight += dataLatest.layoutInfo.margin.bottom;
                }
            }
            spanHeight += newItemView.getMeasuredHeight();
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(spanWidth, spanHeight);
            layoutParams.setFullSpan(isStickyPosition(position));
            targetParams = layoutParams;
            item.setLayoutParams(targetParams);
        } else if (TextUtils.equals("grid", layoutType)) {
            // Grid cells are sized to the measured inner view.
            targetParams = new GridLayoutManager.LayoutParams(newItemView.getMeasuredWidth(), newItemView.getMeasuredHeight());
            item.setLayoutParams(targetParams);
        } else {
            targetParams = new RecyclerView.LayoutParams(MeasureSpec.makeMeasureSpec(newItemView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(newItemView.getMeasuredHeight(), MeasureSpec.EXACTLY));
            item.setLayoutParams(targetParams);
        }

        // Records the bind time, measured from startTime.
        uiImplementation.getPerformanceRecorder().recordRender(Integer.MIN_VALUE, 8, startTime);
        // The inner view's id is expected to equal the item's tag. A mismatch is reported, but the
        // bind still completes.
        if (newItemView.getId() != dataLatest.tag) {
            reactContext.getRuntimeDelegate().reportMessage(MessageBuilder.build("bind error", newItemView.getId(), dataLatest.tag));
        }
        creatingViewHolder = false;
        MSCLogger.d("MSCCustomScrollView", "onBindViewHolder end " + position + " " + logTag + " " + dataLatest.key);
    }

    /**
     * Returns the pre-rendered view only when all of these hold: the item was pre-rendered, its
     * task is in state 2, the view resolves by tag, and the view's ItemTag names the same index
     * and tag. Any other case is logged or reported and returns null, which sends bind down the
     * normal paths.
     */
    private View tryGetViewFromPreRenderCache(CustomScrollController.CustomItem dataLatest, int position, NativeViewHierarchyManager hierarchyManager) {
        if (!enableCustomListPreRender) {
            return null;
        }
        if (!(dataLatest.preRendered && dataLatest.preRenderItem != null && dataLatest.preRenderItem.renderState == 2)) {
            MSCLogger.info("MSCCustomScrollView", new Object[]{null, "tryGetViewFromPreRenderCache 预渲染获取view状态异常", "position:", position, "isPreRendered:",
                    dataLatest.preRendered, "status:", dataLatest.preRenderItem != null ? dataLatest.preRenderItem.renderState : -1});
            return null;
        }
        View preRenderItemView = hierarchyManager.resolveView(dataLatest.tag);
        if (preRenderItemView == null) {
            ErrorReporter.reportError(reactContext, "tryGetViewFromPreRenderCache preRenderItemView is null, position:", position, "tag:", dataLatest.tag, "nativeViewHierarchyManager:",
                    hierarchyManager, "");
            return null;
        }
        ItemTag itemTag = (ItemTag) preRenderItemView.getTag(SlotNames.native_item_tag);
        if (itemTag == null || itemTag.item == null) {
            ErrorReporter.reportError(reactContext, "tryGetViewFromPreRenderCache cachedWrapper is null", hierarchyManager,
                    position);
            return null;
        }
        if (itemTag.item.index != position) {
            ErrorReporter.reportError(reactContext, "tryGetViewFromPreRenderCache position not match", hierarchyManager, position);
            return null;
        }

        if (itemTag.item.tag != dataLatest.tag) {
            ErrorReporter.reportError(reactContext, "tryGetViewFromPreRenderCache tag not match", hierarchyManager, position);
            return null;
        }

        return preRenderItemView;
    }

    /**
     * Scans the parked views in insertion order and removes and returns the first whose item has
     * the same cache key. It returns null when pre-rendering is off or the cache is empty.
     */
    private View tryGetViewFromRecycledViewCache(CustomScrollController.CustomItem item, int position,
                                                 NativeViewHierarchyManager hierarchyManager, boolean isPreRender) {
        if (!enableCustomListPreRender) {
            return null;
        }
        if (recycledViewCache.isEmpty()) {
            return null;
        }
        int recycledKey = getCacheKey(item);
        Iterator<View> iterator = recycledViewCache.iterator();
        while (iterator.hasNext()) {
            View view = iterator.next();
            if (view == null || view.getTag(SlotNames.native_item_tag) == null) {
                continue;
            }
            int itemIndex = ((ItemTag) view.getTag(SlotNames.native_item_tag)).item.index;
            ItemTag wrapper = (ItemTag) view.getTag(SlotNames.native_item_tag);
            if (wrapper == null || wrapper.item == null) {
                continue;
            }
            if (recycledKey != getCacheKey(wrapper.item)) {
                continue;
            }
            // While pre-rendering, a cached view whose old index lies strictly between
            // startBound and endBound is taken only for that same index. Other views are
            // skipped so they stay available for items still in that window.
            if (isPreRender) {
                // For example, with startBound 3 and endBound 8, a view last at index 5 is taken
                // only for position 5. A view last at index 3 or 8 is not strictly inside the
                // window and is taken for any position.
                if (itemIndex > item.startBound && itemIndex < item.endBound) {
                    if (itemIndex != position) {
                        continue;
                    }
                    MSCLogger.info("MSCCustomScrollView", new Object[]{null, "tryGetViewFromRecycledViewCache 预渲染获取缓存时,被复用的item在一屏之内,忽略! position:", position,
                            ",被复用的Index:", itemIndex});
                }
            }
            iterator.remove();
            MSCLogger.info("MSCCustomScrollView", new Object[]{null, "tryGetViewFromRecycledViewCache isPreRender:", isPreRender, "当前index:", position,
                    "被复用的index:", itemIndex, "被复用的viewId:", view.getId(), "被复用的itemView:", view.hashCode(), "被复用的wrapper:", wrapper});
            return view;
        }
        return null;
    }


    /**
     * The budget is in milliseconds against a 16 ms frame. If 3 ms have passed since the frame
     * time, timeNeeded is 13 and the task gets 5 ms. After 9 ms, timeNeeded is 7 and the frame is
     * skipped. A single task runs across as many frames as it needs before the next one is polled.
     */
    private void preRenderFrame(long frameTimeNanos) {
        if (!enableCustomListPreRender) {
            return;
        }
        long frameBeginTime = System.nanoTime();
        long timeNeeded = 16 - ((frameBeginTime - frameTimeNanos) / 1000000);
        //给帧数空余时间
        if (timeNeeded < 8) {
            return;
        }
        if (currentPreRenderItem == null) {
            if (preRenderQueueEmpty) {
                return;
            }
            currentPreRenderItem = preRenderQueue.poll();
            if (currentPreRenderItem == null) {
                //任务进来时再重置
                preRenderQueueEmpty = true;
                return;
            }
        }
        currentPreRenderItem.runOperations(frameBeginTime, timeNeeded - 8);
        if (currentPreRenderItem.isOperationQueueEmpty()) {
            currentPreRenderItem = null;
        }
    }

    private CustomPreRenderItem createPreRenderItem(CustomScrollController.CustomItem item) {
        if (item == null) {
            return null;
        }
        int position = item.index;
        // When hasKey is false, the task is built with a fresh ItemTag. Otherwise a matching
        // recycled view is tried first, and the task diffs from that view's old props.
        boolean keyDirty = !item.hasKey;
        NativeViewHierarchyManager hierarchyManager = uiImplementation.getViewOperationQueue().getNativeViewHierarchyManager();
        if (keyDirty) {
            return new CustomPreRenderItem(controller, itemRenderer, item, reactContext, this, position, item.nodeWrapper, hierarchyManager, new ItemTag(item, null));
        } else {
            //尝试拿一次复用缓存的view
            View view = tryGetViewFromRecycledViewCache(item, position, hierarchyManager, true);
            if (view == null) {
                return new CustomPreRenderItem(controller, itemRenderer, item, reactContext, this, position, item.nodeWrapper, hierarchyManager, new ItemTag(item, null));
            }
            //拿到，根据复用view直接创建task
            ItemTag wrapper = (ItemTag) view.getTag(SlotNames.native_item_tag);
            CustomScrollController.CustomItem recycledItem = wrapper.item;
            int recycledItemIndex = recycledItem.index;//被复用的View的Index
            MSCLogger.info("MSCCustomScrollView", new Object[]{null, "newCustomPreRenderItem", "预渲染index:", position, "从缓存中拿到了itemView, itemViewId:", view.getId(), "itemView:", view.hashCode(), "被复用的wrapper:", wrapper});
            // The task receives the parked view, its ItemTag, the recycled item's node data and
            // old index, and the current horizontal scroll offset, in place of a fresh ItemTag.
            return new CustomPreRenderItem(controller, itemRenderer, item, reactContext, this, position, item.nodeWrapper, hierarchyManager, false, recycledItem.nodeWrapper, recycledItemIndex, wrapper, view, viewHelper.getScrollLeft());
        }
    }

    /**
     * Passes the running task to flushOperations and forgets it, so the next frame polls a new
     * task.
     */
    private void cancelPreRenderItem() {
        if (!enableCustomListPreRender) {
            return;
        }
        if (currentPreRenderItem != null) {
            currentPreRenderItem.flushOperations();
            currentPreRenderItem = null;
        }
    }

    /**
     * Flushes the running task, then makes the queued task for position current and flushes that
     * too. When no task is queued for position, only the first flush happens.
     */
    private void preRenderPosition(int position) {
        if (!enableCustomListPreRender) {
            return;
        }
        cancelPreRenderItem();
        currentPreRenderItem = takePreRenderItem(position);
        cancelPreRenderItem();
    }

    /**
     * Removes and returns the first queued task for position, or null if there is none. A task
     * taken here is no longer run by preRenderFrame.
     */
    public CustomPreRenderItem takePreRenderItem(int position) {
        Iterator<CustomPreRenderItem> iterator = preRenderQueue.iterator();
        while (iterator.hasNext()) {
            CustomPreRenderItem next = iterator.next();
            if (next.position == position) {
                iterator.remove();
                return next;
            }
        }
        return null;
    }

    /**
     * For each node of the item, props held by the controller for that node's viewId take
     * precedence. Otherwise, default props are sent only for scroll views and swipers, and other
     * nodes without controller props get no update.
     */
    private void applyItemProps(NativeViewHierarchyManager hierarchyManager, CustomScrollController.CustomItem dataLatest) {
        for (PerfNode item : dataLatest.nodeWrapper.listNodeMap.values()) {
            if (item == null) {
                continue;
            }
            JSONObject itemProps = controller.getItemProps(item.viewId);
            if (itemProps != null) {
                if (disableScrollLeftFix) {
                    ViewProps viewProps = new ViewProps(new MSCReadableMap(itemProps));
                    hierarchyManager.updateProperties(item.viewId, item.tagName, viewProps);
                } else {
                    // With the fix on, each key listed in scrollProps is renamed with a Direct
                    // suffix; for example, if scrollTop is listed, scrollTop: 120 is sent as
                    // scrollTopDirect: 120. All other keys pass through unchanged.
                    JSONObject newItemProps = new JSONObject();
                    Iterator<String> keys = itemProps.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        try {
                            if (CustomScrollController.scrollProps.contains(key)) {
                                newItemProps.put(key + "Direct", itemProps.opt(key));
                            } else {
                                newItemProps.put(key, itemProps.opt(key));
                            }
                        } catch (JSONException e) {
                            // A failed put drops only that one key; the rest are still sent.
                            e.printStackTrace();
                        }
                    }
                    ViewProps viewProps = new ViewProps(new MSCReadableMap(newItemProps));
                    hierarchyManager.updateProperties(item.viewId, item.tagName, viewProps);
                }
                continue;
            }

            JSONObject props = item.props;

            // no props but exists default props
            if ("MSCScrollView".equals(item.tagName)) {
                itemProps = new JSONObject();
                try {
                    if (disableScrollLeftFix) {
                        if (!props.has("scrollLeft")) {
                            itemProps.put("scrollLeft", 0);
                        }
                        if (!props.has("scrollTop")) {
                            itemProps.put("scrollTop", 0);
                        }
                    } else {
                        for (String key : CustomScrollController.scrollProps) {
                            if (!props.has(key)) {
                                itemProps.put(key, 0);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("MSCSwiper".equals(item.tagName)) {
                // A swiper with no current prop gets 0.
                itemProps = new JSONObject();
                try {
                    if (!props.has("current")) {
                        itemProps.put("current", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (itemProps != null) {
                ViewProps viewProps = new ViewProps(new MSCReadableMap(itemProps));
                hierarchyManager.updateProperties(item.viewId, item.tagName, viewProps);
            }
        }
    }

    /**
     * Sticky positions are rebuilt first, so the layout managers see them during the layout that
     * follows. A non-contiguous insert or change list falls back to a full change notification and
     * returns at once, skipping the later lists. Non-contiguous removals are notified one id at a
     * time. For example, inserts [4, 5, 6] notify a range of 3 starting at position 4.
     */
    @Override
    public void setItemIds(List insertIds, List changeIds, List removeIds) {
        updateStickyItems();
        if (insertIds.size() > 0) {
            if (!controller.isContiguous(insertIds)) {
                adapter.notifyAllItemsChanged();
                runLayoutSync();
                return;
            }
            adapter.notifyRangeInserted((int) insertIds.get(0), insertIds.size());
        }
        if (changeIds.size() > 0) {
            if (!controller.isContiguous(changeIds)) {
                adapter.notifyAllItemsChanged();
                runLayoutSync();
                return;
            }
            adapter.notifyRangeChanged((int) changeIds.get(0), changeIds.size());
        }
        if (removeIds.size() > 0) {
            if (!controller.isContiguous(removeIds)) {
                for (Object removeId : removeIds) {
                    adapter.notifyRemoved((int) removeId);
                }
            } else {
                adapter.notifyRangeRemoved((int) removeIds.get(0), removeIds.size());
            }
        }
        runLayoutSync();
    }

    /**
     * Queues pre-render tasks for a batch of items. It is ignored when pre-rendering is off or the
     * list is null or empty.
     */
    @Override
    public void addItems(List preRenderList) {
        if (!enableCustomListPreRender) {
            return;
        }
        if (preRenderList == null || preRenderList.isEmpty()) {
            MSCLogger.infoDetail("MSCCustomScrollView", null, "notifyPreRenderChange preRenderList empty");
            return;
        }
        for (int i = 0; i < preRenderList.size(); i++) {
            CustomScrollController.CustomItem item = (CustomScrollController.CustomItem) preRenderList.get(i);
            int index = item.index;
            // Precedence is (state 1 and not pendingUpdate) or an existing task. Either one
            // skips the item, so an item is never queued twice.
            if (item.preRenderStatus == 1 && !item.pendingUpdate || item.preRenderItem != null) {
                MSCLogger.infoDetail("MSCCustomScrollView", null, "notifyPreRenderChange 过滤任务, status:", item.preRenderStatus, "position:", index, "preRenderItem:", item.preRenderItem);
                continue;
            }
            enqueuePreRenderItem(item);
        }
    }

    /**
     * Links the task to the item and sets status 1, so addItems skips the item later. It also
     * clears preRenderQueueEmpty, so the frame callback polls again. A null task is reported and
     * nothing is queued.
     */
    private void enqueuePreRenderItem(CustomScrollController.CustomItem item) {
        CustomPreRenderItem preRenderItem = createPreRenderItem(item);
        int index = item.index;
        if (preRenderItem == null) {
            ErrorReporter.reportError(reactContext, "newPreRenderItemTask preRenderItem null ! position:", index, "");
            return;
        }
        item.preRenderItem = preRenderItem;
        item.preRenderStatus = 1;
        preRenderQueue.add(preRenderItem);
        preRenderQueueEmpty = false;
        MSCLogger.info("MSCCustomScrollView", new Object[]{null, "添加预渲染任务, position:", index, "preRenderType:", preRenderItem.preRenderType});
    }

    /**
     * An item with no task gets a new one. An item that already has a task has its current
     * operations appended to that task instead of a second task being queued.
     */
    @Override
    public void addItem(CustomScrollController.CustomItem item) {
        if (!enableCustomListPreRender) {
            return;
        }
        if (item == null) {
            return;
        }
        int index = item.index;
        CustomPreRenderItem oldPreRenderItem = item.preRenderItem;
        if (oldPreRenderItem == null) {
            enqueuePreRenderItem(item);
            return;
        }
        oldPreRenderItem.addOperations(item.operations);
        MSCLogger.info("MSCCustomScrollView", new Object[]{null, "updatePreRenderedItem 更新item的预渲染任务, position:", index});
    }

    /**
     * An animated scroll moves by the gap between the target offset and the current computed
     * offset; for example, target 800 and current 300 smooth-scroll by 500 on the scroll axis.
     * Otherwise the list jumps to selectPosition, lays out at once, and then scrolls by the anchor
     * offset, either directly when the controller is render-optimized or as computed by the
     * controller.
     */
    @Override
    public void updateItemRange(int scrollOffset, int selectPosition, int anchorOffset) {
        scrollToPending = true;
        if (scrollWithAnimation == true) {
            int pendingOffset = scrollOffset - getComputeScrollY();
            smoothScrollBy(orientation == RecyclerView.VERTICAL ? 0 : pendingOffset,
                    orientation == RecyclerView.VERTICAL ? pendingOffset : 0);
        } else {
            scrollToPosition(selectPosition);
            runLayoutSync();
            if (controller.isRenderOptimized()) {
                scrollBy(orientation == RecyclerView.VERTICAL ? 0 : anchorOffset,
                        orientation == RecyclerView.VERTICAL ? anchorOffset : 0);
            } else {
                int pendingOffset = computeScrollBy(selectPosition, anchorOffset);
                scrollBy(orientation == RecyclerView.VERTICAL ? 0 : pendingOffset,
                        orientation == RecyclerView.VERTICAL ? pendingOffset : 0);
            }
        }
    }

    /**
     * If the controller throws, the error is reported and anchorOffset is used as it is.
     */
    private int computeScrollBy(int selectPosition, int anchorOffset) {
        try {
            ListVisibilityData listVisibilityData = getListVisibilityData();
            return controller.getOffsetForPosition(listVisibilityData, selectPosition, anchorOffset);
        } catch (Throwable e) {
            ErrorReporter.reportError(getContext(), e.getMessage());
            return anchorOffset;
        }
    }

    /**
     * Refreshes the snapshot before returning it, so callers get the current positions.
     */
    @Override
    public ListVisibilityData getListVisibilityData() {
        updateListVisibility();
        return listVisibilityData;
    }

    /**
     * Keyed by item tag and built from the children the RecyclerView currently holds, so items
     * already scrolled off are absent.
     */
    @Override
    public Map<Integer, CustomScrollController.CustomItem> getScreenTagList() {
        Map<Integer, CustomScrollController.CustomItem> rs = new HashMap<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag(SlotNames.native_item_tag) != null) {
                ItemTag itemTag = (ItemTag) child.getTag(SlotNames.native_item_tag);
                if (itemTag.item != null) {
                    rs.put(itemTag.item.tag, itemTag.item);
                }
            }
        }
        return rs;
    }

    /**
     * Replaces the item data on each on-screen wrapper whose tag appears in screenTags. Keyed
     * items also get their view cache rebuilt against the new node tree, so later diffs start from
     * it.
     */
    @Override
    public void setScreenTags(Map screenTags) {
        NativeViewHierarchyManager hierarchyManager = uiImplementation.getViewOperationQueue().getNativeViewHierarchyManager();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag(SlotNames.native_item_tag) != null) {
                ItemTag itemTag = (ItemTag) child.getTag(SlotNames.native_item_tag);
                if (itemTag.item != null) {
                    CustomScrollController.CustomItem tmp = (CustomScrollController.CustomItem) screenTags.get(itemTag.item.tag);
                    if (tmp != null) {
                        itemTag.item = tmp;
                        if (tmp.hasKey) {
                            itemTag.viewCache = itemRenderer.collectViews(hierarchyManager, tmp.nodeWrapper.listNode);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isPagingEnabled() {
        return false;
    }


    @Override
    public void setScrollWithAnimation(boolean scrollWithAnimation) {
        this.scrollWithAnimation = scrollWithAnimation;
    }

    @Override
    public void setShowScrollbar(boolean showScrollBar) {

    }

    @Override
    public void setEnableBackToTop(boolean enableBackToTop) {

    }

    @Override
    public boolean isCustomScrollView() {
        return true;
    }

    @Override
    public void setEnhanced(boolean enhanced) {

    }

    @Override
    public void setScrollIntoViewOffset(double scrollIntoViewOffset) {
        this.scrollIntoViewOffset = scrollIntoViewOffset;
    }

    /**
     * The offset applies only along the scroll axis; the other axis gets 0.
     */
    @Override
    public double getScrollIntoViewOffsetX() {
        return orientation == RecyclerView.VERTICAL ?
                0 : scrollIntoViewOffset;
    }

    @Override
    public double getScrollIntoViewOffsetY() {
        return orientation == RecyclerView.VERTICAL ?
                scrollIntoViewOffset : 0;
    }

    /**
     * Stored under native_item_tag on both the wrapper and its inner view. It holds the item last
     * bound and the view map built by collectViews, which diffs use.
     */
    public static class ItemTag {
        public CustomScrollController.CustomItem item;
        public Map<Integer, View> viewCache;

        public ItemTag(CustomScrollController.CustomItem item, Map<Integer, View> viewCache) {
            this.item = item;
            this.viewCache = viewCache;
        }
    }

    /**
     * With pre-rendering on, a keyed item's view is taken out of its wrapper and parked in
     * recycledViewCache, with a new ItemTag holding a copy of the view cache. Unkeyed items, empty
     * wrappers and a disabled pre-render leave everything as it is. For a parked view,
     * itemRenderer.detachItemTags and controller.recycleItem are then called for the item.
     */
    @Override
    @SuppressLint("ResourceType")
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!enableCustomListPreRender) {
            return;
        }
        FrameLayout itemWrapper = (FrameLayout) holder.itemView;
        ItemTag itemTag = (ItemTag) itemWrapper.getTag(SlotNames.native_item_tag);
        CustomScrollController.CustomItem item = itemTag.item;
        if (item == null) {
            return;
        }
        if (!item.hasKey) {
            return;
        }
        if (itemWrapper.getChildCount() == 0) {
            return;
        }
        View viewToCache = itemWrapper.getChildAt(0);
        if (viewToCache == null) {
            return;
        }
        itemWrapper.removeAllViews();

        // A separate map for the parked view, independent of the wrapper's ItemTag.
        Map<Integer, View> viewToRecycle = new HashMap<>(itemTag.viewCache);
        ItemTag recycledWrapper = new ItemTag(item, viewToRecycle);
        viewToCache.setTag(SlotNames.native_item_tag, recycledWrapper);

        // 可复用的viewHolder会走到这里
        recycledViewCache.add(viewToCache);
        itemRenderer.detachItemTags(item.index, recycledWrapper, uiImplementation.getViewOperationQueue().getNativeViewHierarchyManager());
        controller.recycleItem(item);
        MSCLogger.info("MSCCustomScrollView", new Object[]{null, "onViewRecycled 回收viewHolder:", item.index, "回收itemViewId:", viewToCache.getId(), "itemView:", viewToCache.hashCode()});
    }

    /**
     * Keyed items share a cache key by the hash of their key, so holders and parked views are
     * reused across items with equal keys. Unkeyed items use their own tag, so each gets its own
     * view type.
     */
    public int getCacheKey(CustomScrollController.CustomItem item) {
        int recycledKey;
        if (item.hasKey) {
            recycledKey = item.key.hashCode();
        } else {
            //不可复用的按各自的tag区分
            recycledKey = item.tag;
        }
        return recycledKey;
    }

    @Override
    public void onChildDetachedFromWindow(@NonNull View child) {
        super.onChildDetachedFromWindow(child);
        ItemTag itemTag = (ItemTag) child.getTag(SlotNames.native_item_tag);
        if (itemTag == null || itemTag.item == null) {
            return;
        }
        // Only recyclable items are handled. With pre-rendering off, the native view is dropped and
        // the wrapper emptied, so the next bind rebuilds it from props.
        if (itemTag.item.recyclable) {
            int tag = itemTag.item.tag;
            if (!enableCustomListPreRender) {
                NativeViewHierarchyManager hierarchyManager = uiImplementation.getViewOperationQueue().getNativeViewHierarchyManager();
                hierarchyManager.dropView(tag);
                if (child instanceof ViewGroup) {
                    ((ViewGroup) child).removeAllViews();
                }
            }

            // The item's current position is found by a linear scan for its tag, and is -1 if the
            // controller no longer holds it.
            int pos = -1;
            for (int i = 0; i < getItemCount(); i++) {
                CustomScrollController.CustomItem data = controller.getItem(i);
                if (data != null && data.tag == itemTag.item.tag) {
                    pos = i;
                    break;
                }
            }
            itemEventDispatcher.emitItemEvent(this, LazyLoadEvent.ItemEventType.ITEM_DISPOSE, pos, tag);
        }
    }

    /**
     * Handles only steps that ScrollEventHelper lets through. Each handled step refreshes the
     * visibility snapshot, may emit onScroll with negated deltas, checks the scroll range for the
     * upper and lower events, and then lets the controller pre-render and dispatch item updates.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!itemEventDispatcher.shouldDispatch(dx, dy)) {
            return;
        }
        updateListVisibility();

        if (dx > 0 || dy > 0) {
            if (!hasScrolled) {
                hasScrolled = true;
            }
        }

        if (MSCRenderPageConfig.enableEarlyScrollEvent(reactContext.getRuntimeDelegate().getPageId(), reactContext.getRuntimeDelegate().getAppId(), reactContext.getRuntimeDelegate().getPagePath()) || hasScrolled) {
            itemEventDispatcher.emitOnScroll(this, -dx, -dy);
        }

        // The last argument is true only while scrolling down and before the lower event has set
        // upperTriggered.
        CustomScrollController.ScrollRange scrollRange = controller == null ? null : controller.getScrollRange(listVisibilityData, getHeight(), dy > 0 && !upperTriggered);
        if (scrollRange == null) {
            return;
        }
        // The upper event needs an upward step within upperThreshold of the top, and it fires once
        // until lowerTriggered is cleared. The lower event fires on every step that reports
        // atBottom.
        if (dy < 0 && scrollRange.scrollOffset <= upperThreshold && !lowerTriggered) {
            itemEventDispatcher.emitScrollToUpper(this);
            lowerTriggered = true;
        }
        if (scrollRange.atBottom) {
            itemEventDispatcher.emitScrollToLower(this);
            upperTriggered = true;
        }

        // Item updates run on any movement, and once the list has scrolled they also run on zero
        // steps.
        if (dx != 0 || dy != 0 || hasScrolled) {
            controller.maybePreRender(getHeight());
            controller.dispatchUpdates(getHeight(), dy, scrollToPending, true);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Reaching idle ends the pending scroll started by updateItemRange.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            scrollToPending = false;
        }
    }

    /**
     * Reads the snapshot as last refreshed and does not refresh it. Returns 0 without a
     * controller.
     */
    public int getComputeScrollY() {
        if (controller == null) {
            return 0;
        }
        return controller.getScrollOffset(listVisibilityData);
    }

    /**
     * Accumulator filled by collectSpanInfo, starting from no masonry and one span.
     */
    public static class SpanInfo {
        public int spanCount = 1;
        public boolean hasMasonry;

        public SpanInfo(boolean hasMasonry, int spanCount) {
            this.hasMasonry = hasMasonry;
            this.spanCount = spanCount;
        }
    }

    /**
     * For staggered grids, the first position is chosen from the per-span first positions and the
     * last from the per-span last positions through NodeFinder.selectExtreme. Offsets are the top
     * edge for vertical lists and the left edge for horizontal ones, and every field for a view
     * not found is 0. Any other layout manager leaves the positions unchanged.
     */
    private void updateListVisibility() {
        View firstVisibleItemView = null;
        View lastVisibleItemView = null;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            listVisibilityData.firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            listVisibilityData.lastPosition = linearLayoutManager.findLastVisibleItemPosition();
            firstVisibleItemView = linearLayoutManager.findViewByPosition(listVisibilityData.firstPosition);
            lastVisibleItemView = linearLayoutManager.findViewByPosition(listVisibilityData.lastPosition);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] starts = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(starts);
            listVisibilityData.firstPosition = NodeFinder.selectExtreme(starts, false);

            // The same array is reused for the last positions once the first positions have been
            // read from it.
            staggeredGridLayoutManager.findLastVisibleItemPositions(starts);
            listVisibilityData.lastPosition = NodeFinder.selectExtreme(starts, true);
            firstVisibleItemView = staggeredGridLayoutManager.findViewByPosition(listVisibilityData.firstPosition);
            lastVisibleItemView = staggeredGridLayoutManager.findViewByPosition(listVisibilityData.lastPosition);
        }
        listVisibilityData.firstOffset = firstVisibleItemView == null ? 0 : orientation == RecyclerView.VERTICAL ? firstVisibleItemView.getTop() : firstVisibleItemView.getLeft();
        listVisibilityData.lastOffset = lastVisibleItemView == null ? 0 : orientation == RecyclerView.VERTICAL ? lastVisibleItemView.getTop() : lastVisibleItemView.getLeft();
        listVisibilityData.firstWidth = firstVisibleItemView == null ? 0 : firstVisibleItemView.getWidth();
        listVisibilityData.firstHeight = firstVisibleItemView == null ? 0 : firstVisibleItemView.getHeight();
        listVisibilityData.lastWidth = lastVisibleItemView == null ? 0 : lastVisibleItemView.getWidth();
        listVisibilityData.lastHeight = lastVisibleItemView == null ? 0 : lastVisibleItemView.getHeight();
    }

    /**
     * When scrolling is disabled, touches always go to the children. When the RecyclerView
     * intercepts, both trigger flags are cleared, so a new drag can fire the edge events again.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            //不拦截事件
            return false;
        }
        if (super.onInterceptTouchEvent(ev)) {
            upperTriggered = false;
            lowerTriggered = false;
            return true;
        }
        return false;
    }

    /**
     * Horizontal lists keep their previous sticky map. Otherwise the map is rebuilt from every
     * controller item marked sticky, keyed by position, with stickyTop truncated to int as the
     * sticky height; for example, 44.8 gives 44.
     */
    private void updateStickyItems() {
        if (orientation == RecyclerView.HORIZONTAL) {
            return;
        }

        stickyItems.clear();
        for (int j = 0; j < controller.getItemCount(); j++) {
            CustomScrollController.CustomItem item = controller.getItem(j);
            if (item != null && item.sticky) {
                StickyItem sticky = new StickyItem();
                sticky.position = j;
                sticky.stickyHeight = (int) item.stickyTop;
                stickyItems.put(j, sticky);
            }
        }
    }

    /**
     * Its itemView is always the FrameLayout wrapper created in onCreateViewHolder.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Stops the self-posting frame callback, which would otherwise keep posting itself after the
     * view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (enableCustomListPreRender && choreographer != null) {
            choreographer.removeFrameCallback(FrameEventDispatcher.FrameEventType.DISPATCH_UI, frameCallback);
        }
    }

    /**
     * Returns the id passed to the constructor rather than any id set on the View.
     */
    @Override
    public int getId() {
        return viewId;
    }

    /**
     * With span 1 this is true only at position 0. With a larger span it is true while
     * position is below it: span 2 covers positions 0 and 1. A span of 0 or less is false.
     */
    public boolean isFirstStickyOnScreen(int span, CustomScrollController.ItemPadding padding) {
        if (span == 1) {
            return padding.position != 0 ? false : true;
        } else if (span > 1) {
            return padding.position < span ? true : false;
        } else {
            return false;
        }
    }

    /**
     * With span 1 this is true only at the last position, childCount - 1. A span of 0 or less is
     * false.
     */
    public boolean isLastStickyOnScreen(int span, CustomScrollController.ItemPadding padding) {
        if (span == 1) {
            return padding.position != padding.childCount - 1 ? false : true;
        } else if (span > 1) {
            // With a span greater than 1, the last span positions count; childCount 10 and span 2
            // give positions 8 and 9.
            return padding.position > padding.childCount - 1 - span ? true : false;
        } else {
            return false;
        }
    }

}
