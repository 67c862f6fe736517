/*
 * Decides which children of one scroll container are measured and passed to a list adapter, laying
 * out only enough content to fill the viewport plus a preload margin. insertItem and removeItem
 * keep an ordered tag list with per-item state. The three dispatch methods each choose a height
 * budget, traverseItems measures or reuses items until that budget is met, and updateItems diffs
 * the result against the rendered list and reports removed, added and updated indices to the
 * listener. The rendered list changes only inside UI blocks queued by runOnUIThread.
 * markStateDirty uses recorded subtree tags to send an item back through measurement.
 */
package com.meituan.msc.mmpviews.lazyload;

import android.support.annotation.NonNull;
import android.view.View;

import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.list.cache.affect.ListVisibilityData;
import com.meituan.msc.renderperf.RenderOnlineTrace;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.UIBlock;
import com.meituan.msc.uimanager.UIImplementation;
import com.meituan.msc.uimanager.UIViewOperationQueue;
import com.meituan.msc.uimanager.error.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class LazyLoadController {
    private final int rootTag;
    private final ReactContext reactContext;
    private final boolean detachOnRemove;
    private final boolean bdcBugFixEnabled;
    final boolean scrollTopFixEnabled;
    private LazyLoadListAdapter listener;
    @NonNull
    protected final RenderOnlineTrace perfMonitor;
    private final UIImplementation uiImplementation;

    /**
     * Throws when reactContext is null. The two fix flags are read from the runtime delegate once
     * here and are final, and the UI implementation is cast once and reused for every shadow-node
     * lookup.
     */
    public LazyLoadController(ReactContext reactContext, int rootTag, boolean detachOnRemove,
                              RenderOnlineTrace perfMonitor) {
        this.perfMonitor = perfMonitor;
        if (reactContext == null) {
            throw new RuntimeException("reactContext can not be null");
        }
        this.bdcBugFixEnabled = reactContext.getRuntimeDelegate().enableLazyLoadBdcBugFix();
        this.scrollTopFixEnabled = reactContext.getRuntimeDelegate().enableLazyLoadScrollTopFix();
        this.detachOnRemove = detachOnRemove;
        this.reactContext = reactContext;
        uiImplementation = (UIImplementation) reactContext.getUIImplementation();
        this.rootTag = rootTag;
    }

    /**
     * Lower bound in pixels for every preload and load-more budget, 50 dp converted at
     * construction, so a very short container still gets a usable budget.
     */
    private int minPreloadHeight = (int) PixelUtil.toPixelFromDIP(50f);
    /**
     * Takes pixels as given, with no conversion or range check.
     */
    public void setMinPreloadHeight(int min) {
        this.minPreloadHeight = min;
    }

    /**
     * Fraction of the total laid-out height that counts as near the end in dispatchScrollUpdates;
     * 0.3 of 3000 px gives a 900 px load-more zone.
     */
    private float loadMoreThreshold = 0.3f;
    /**
     * Negative values are reported and clamped to 0, after which the load-more zone falls back to
     * minPreloadHeight.
     */
    public void setLoadMoreThreshold(double triggerLoadMoreThreshold) {
        if (triggerLoadMoreThreshold < 0) {
            ErrorReporter.report(reactContext, "[LazyLoadScrollView] triggerLoadMoreThreshold < 0");
            triggerLoadMoreThreshold = 0;
        }
        this.loadMoreThreshold = (float) triggerLoadMoreThreshold;
    }

    /**
     * Multiplier on the container height that gives the preload budget; with 1.5 an 800 px
     * container preloads up to 1200 px of items.
     */
    private float preloadRatio = 1.5f;
    /**
     * Values below 1 are reported through the runtime delegate and clamped to 1, so the budget is
     * never smaller than one container height.
     */
    public void setPreloadRatio(double preloadContentSizeRatio) {
        if (preloadContentSizeRatio < 1) {
            reactContext.getRuntimeDelegate().handleException(new Exception("preloadContentSizeRatio 应该设置大于1的值，当前值" + preloadContentSizeRatio));
            preloadContentSizeRatio = 1;
        }
        this.preloadRatio = (float) preloadContentSizeRatio;
    }

    // 表示首屏已经加载满了.
    boolean fullyLoaded = false;
    public void setListener(LazyLoadListAdapter listener) {
        this.listener = listener;
    }

    /**
     * Height of the items in the last list built by a dispatch; dispatchBdcUpdates never lets its
     * budget fall below it, and dispatchScrollTopInner uses it to size the gap up to a far scroll
     * offset.
     */
    private int renderedHeight;

    /**
     * Count of inserted items as seen from UI blocks; isScrolledToEnd compares it with the
     * rendered list size to know whether every item has been rendered.
     */
    private int renderedCount;
    /**
     * Set when a refresher child is inserted, which shifts every later child index down by one in
     * itemTags.
     */
    private boolean hasRefresher = false;
    /**
     * Item tags in display order, excluding the refresher; each tag here has an ItemState entry,
     * which traverseItems relies on.
     */
    private final List<Integer> itemTags = new ArrayList<>();
    /**
     * Tags measured at least once; measureItem uses it to defer the operations of re-measured
     * items until the next diff.
     */
    private final Set<Integer> loadedTags = new HashSet<>();
    /**
     * List most recently rendered, replaced wholesale by updateItems; its order and heights drive
     * all scroll-position math.
     */
    private List<LazyItem> items = new ArrayList<>();

    /**
     * Throws when the tag has no shadow node. A refresher must come at index 0 and becomes the
     * sole child set on the given root tag; any other child is recorded with a fresh ItemState
     * whose needsUpdate flag makes the next traversal measure it.
     */
    public void insertItem(int rootTag, int index, int tag) {
        ShadowNode reactShadowNode = uiImplementation.resolveShadowNode(tag);
        if (reactShadowNode == null) {
            throw new RuntimeException("reactShadowNode is null");
        }
        if ("refresher".equals(reactShadowNode.getTagName())) {
            if (index > 0) {
                throw new RuntimeException("refresher must be first and must be only");
            }
            hasRefresher = true;
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(tag);
            MSCReadableArray readableArray = new MSCReadableArray(jsonArray);
            uiImplementation.setChildren(rootTag, readableArray);
        } else {
            // With a refresher at child 0, child index 3 maps to position 2 in itemTags.
            itemTags.add(hasRefresher ? index - 1 : index, tag);
            final int size = itemTags.size();
            addItemState(tag);
            // The size is captured now so the UI block publishes the count as of this insert, not
            // whatever later inserts make it.
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    renderedCount = size;
                }
            });
        }
    }

    /**
     * Uses the same refresher offset as insertItem; views of the removed subtree are dropped only
     * when detachOnRemove was requested.
     */
    public void removeItem(int index) {
        int tag = itemTags.remove(hasRefresher ? index - 1 : index);
        final int size = itemTags.size();
        if (detachOnRemove) {
            detachItemViews(tag);
        }
        removeItemState(tag);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                renderedCount = size;
            }
        });
    }

  /**
   * Drops every item's views and forgets all tags and states; the queued UI block then diffs
   * against an empty list, so the listener receives every old index as removed.
   */
  public void clearAll() {
    for (Integer i : itemTags) {
      detachItemViews(i);
    }
    itemStates.clear();
    itemTags.clear();
    runOnUIThread(new Runnable() {
      @Override
      public void run() {
        renderedCount = 0;
        updateItems(new ArrayList<LazyItem>(), "clear");
      }
    });
  }

    /**
     * The parameter shadows the rootTag field and names the item being detached. Subtree tags are
     * collected now, while the shadow tree is still intact, and the UI block drops the item's view
     * and each descendant view that still resolves.
     */
    private void detachItemViews(final int rootTag) {
        ShadowNode rootNode = uiImplementation.resolveShadowNode(rootTag);
        if (rootNode == null) return;
        final Set<Integer> tags = collectSubtreeTags(rootTag);
        rootNode.markDirty();
        uiImplementation.getUIViewOperationQueue().addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                View rootView = nativeViewHierarchyManager.resolveView(rootTag);
                if (rootView != null) {
                    nativeViewHierarchyManager.dropView(rootView);
                }
                for (Integer targetTag : tags) {
                    View targetView = nativeViewHierarchyManager.resolveView(targetTag);
                    if (targetView != null) {
                        nativeViewHierarchyManager.dropView(targetView);
                    }
                }
            }
        });
    }

    /**
     * Builds the rendered list from the container's shadow layout: first just enough items to fill
     * the container, then up to the preload budget. autoCalculate only decides whether a
     * non-positive container height is reported; the call returns in that case either way.
     */
    public void dispatchBdcUpdates(final boolean autoCalculate) {
        final ShadowNode parentShadowNode = uiImplementation.resolveShadowNode(rootTag);
        if (parentShadowNode == null) {
            ErrorReporter.report(reactContext, "[LazyLoadScrollView] dispatchLazyLoadViewUpdatesWhenBdc parentShadowNode is null.");
            return;
        }
        final int scrollViewHeight = (int) parentShadowNode.getLayoutHeight();
        if (scrollViewHeight <= 0) {
            if (autoCalculate) {
                ErrorReporter.report(reactContext, "[LazyLoadScrollView] dispatchLazyLoadViewUpdatesWhenBdc scrollViewHeight <= 0.");
            }
            return;
        }

        int curIndex = 0;
        int top = 0;
        // The budget is the largest of minPreloadHeight, height times preloadRatio and
        // renderedHeight, so a repeated call never asks for less height than was last rendered;
        // 800 px with ratio 1.5 and 2000 px rendered gives 2000.
        int threshold = (int) Math.max(minPreloadHeight, scrollViewHeight * preloadRatio);
        threshold = Math.max(threshold, renderedHeight);

        final List<LazyItem> rlt = new ArrayList<>();
        // 针对页面没有渲染完成的情况，先渲染页面，更新给客户
        if (!fullyLoaded) {
            // First-screen pass: the budget is exactly the container height and scrollViewMeasure
            // is true, so measured items run their operations right away, together with operations
            // collected for their subtrees.
            top += traverseItems(curIndex, scrollViewHeight, rlt, true, "bdc");
            if (top >= scrollViewHeight) {
                fullyLoaded = true;
            }

            // 还有 item 没渲染的情况下，先渲染一个内容大小容器能放下的数量
            int index = rlt.size() > 0 ? rlt.get(rlt.size() - 1).index : 0;
            // When items remain, the first screen is pushed to the listener right away and the
            // rest of the preload budget is filled starting after it; if the first screen already
            // used the whole budget, traverseItems reports a non-positive threshold and adds
            // nothing.
            if (index < itemTags.size() - 1) {
                // Copied because rlt keeps growing below while the UI block runs later.
                final List<LazyItem> firstScreenItems = new ArrayList<>(rlt);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        updateItems(firstScreenItems, "bdc");
                        lastScrollCount = -1;
                    }
                });
                top += traverseItems(index + 1, threshold - top, rlt, false, "bdc");
            }
        }
        // 页面已经全部渲染了，那么渲染预加载的内容
        else {
            // Already full: one pass from item 0 over the whole budget, reusing cached layouts for
            // items not marked dirty.
            top += traverseItems(curIndex, threshold, rlt, false, "bdc");
        }

        // Stored before the UI block runs, so a following dispatch already sees the new floor.
        renderedHeight = top;

        // The final list replaces the first-screen one; resetting lastScrollCount re-arms
        // dispatchScrollUpdates, and with the flag on or lazy loading off the current visibility
        // is checked again at once so a near-end position loads more.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                updateItems(rlt, "bdc");
                lastScrollCount = -1;
                // BDC 之后按当前可见区域再做一次 diff
                if (bdcBugFixEnabled || !listener.isLazyLoadEnabled()) {
                    ListVisibilityData data = listener.getListVisibilityData();
                    dispatchScrollUpdates(data);
                }
            }
        });
    }

    /**
     * Works on the rendered list and the view's real height. It finds the first item whose bottom
     * passes scrollTop and the offset within it; if the rendered heights already reach scrollTop
     * plus the preload budget, the listener is told directly, otherwise the list is extended on
     * the native modules queue.
     */
    public void dispatchScrollTopUpdates(final int scrollTop) {
        View parentView = reactContext.getUIImplementation().resolveView(rootTag);
        if (parentView == null) {
            ErrorReporter.report(reactContext, "[LazyLoadScrollView] dispatchLazyLoadViewUpdatesWhenScrollTop parentView is null.");
            return;
        }
        final int scrollViewHeight = parentView.getHeight();

        boolean inside = false;
        int realScrollTop = 0;
        int firstIndex = -1;
        int firstItemOffset = -1;
        int threshold = (int) Math.max(minPreloadHeight, scrollViewHeight * preloadRatio);
        int i = 0;
        for (; i < items.size(); i++) {
            LazyItem item = items.get(i);
            realScrollTop += item.height;
            // With heights 500, 500, 500 and scrollTop 700, the second item is first: its bottom
            // 1000 exceeds 700 and the offset is 700 - 500 = 200.
            if (realScrollTop > scrollTop && firstIndex < 0) {
                firstItemOffset = scrollTop - (realScrollTop - item.height);
                firstIndex = i;
            }
            if (realScrollTop > scrollTop + threshold) {
                inside = true;
                break;
            }
        }
        if (inside) {
            if (listener != null) {
                listener.onItemVisibilityChanged(scrollTop, firstIndex, firstItemOffset);
            }
        } else if (scrollTopFixEnabled || realScrollTop >= threshold) {
            final int curIndex = items.size();
            reactContext.runOnNativeModulesQueueThread(new Runnable() {
                @Override
                public void run() {
                    dispatchScrollTopInner(scrollTop, curIndex);
                }
            });
        }
    }

    /**
     * Rebuilds the list for a scroll offset that lies past what is rendered: items below curIndex
     * are taken from their current shadow layouts, then traverseItems preloads from curIndex.
     */
    private void dispatchScrollTopInner(final int scrollTop, int curIndex) {
        final ShadowNode parentShadowNode = uiImplementation.resolveShadowNode(rootTag);
        if (parentShadowNode == null) {
            ErrorReporter.report(reactContext, "[LazyLoadScrollView] dispatchLazyLoadViewUpdatesWhenScrollTopInner parentShadowNode is null.");
            return;
        }
        final int scrollViewHeight = (int) parentShadowNode.getLayoutHeight();
        int threshold = (int) Math.max(minPreloadHeight, scrollViewHeight * preloadRatio);
        // The budget stretches to cover the gap from the rendered bottom to scrollTop plus one
        // base budget: base 1200, scrollTop 3000 and 2000 px rendered give 2200.
        threshold = Math.max(threshold, scrollTop + threshold - renderedHeight);

        // Without the fix, having nothing past the rendered items means there is nothing to add,
        // so this is reported and dropped.
        if (!scrollTopFixEnabled && curIndex >= itemTags.size()) {
            ErrorReporter.report(reactContext, "[LazyLoadScrollView] dispatchLazyLoadViewUpdatesWhenScrollTopInner curIndex >= lazyLoadItemTagList.size().");
            return;
        }

        final List<LazyItem> rlt = new ArrayList<>();
        int height = 0;
        // 可显示范围：<curIndex
        for (int i = 0; i < curIndex; i++) {
            LazyItem lazyItem = new LazyItem(itemTags.get(i), i);
            ShadowNode shadowNode = uiImplementation.resolveShadowNode(lazyItem.tag);
            lazyItem.top = (int) shadowNode.getLayoutWidth();
            lazyItem.height = (int) shadowNode.getLayoutHeight();
            lazyItem.laidOut = true;
            rlt.add(lazyItem);
            height += lazyItem.height;
        }

        // 预加载范围：>=curIndex
        height += traverseItems(curIndex, threshold, rlt, false, "scrollTop");

        renderedHeight = height;

        // After the diff, the item that contains scrollTop is looked up again in the new list, so
        // the listener gets an index and offset that match it.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                updateItems(rlt, "scrollTop");
                int realScrollTop = 0;
                int firstItemOffset = 0;
                int i = 0;
                for (; i < items.size(); i++) {
                    LazyItem item = items.get(i);
                    realScrollTop += item.height;
                    if (realScrollTop > scrollTop) {
                        firstItemOffset = scrollTop - (realScrollTop - item.height);
                        break;
                    }
                }
                // 没有找到时定位到最后一个 item
                if (i >= items.size()) {
                    i = items.size() - 1;
                }
                if (listener != null) {
                    listener.onItemVisibilityChanged(scrollTop, i, firstItemOffset);
                }
            }
        });
    }

    /**
     * Item count at the last load-more request, or -1 when none is pending; another scroll event
     * at the same count is ignored until the UI block after the rebuild resets it.
     */
    private int lastScrollCount = -1;
    /**
     * Triggers loading more when the visible bottom enters the load-more zone. Example: 3000 px
     * laid out, an 800 px container, ratio 1.5 and threshold 0.3 give a 1200 px preload floor and
     * a 900 px zone, so a request fires once scrollTop exceeds 3000 - 900 - 800 = 1300.
     */
    public void dispatchScrollUpdates(final ListVisibilityData visibilityData) {
        if (visibilityData == null) {
            return;
        }
        View parentView = reactContext.getUIImplementation().resolveView(rootTag);
        if (parentView == null) {
            ErrorReporter.report(reactContext, "[LazyLoadScrollView] dispatchLazyLoadViewUpdatesWhenScroll parentView is null.");
            return;
        }

        final int curIndex = items.size();
        if (curIndex == lastScrollCount) {
            return;
        }
        final int scrollViewHeight = parentView.getHeight();

        int scrollTop = getItemTop(visibilityData);
        int layoutHeight = 0;
        for (int i = 0; i < items.size(); i++) {
            layoutHeight += items.get(i).height;
        }

        int preloadThreshold = (int) Math.max(minPreloadHeight, scrollViewHeight * preloadRatio);
        // 内容高度太小时不抛事件
        if (layoutHeight < preloadThreshold) {
            return;
        }

        int loadMoreThreshold = (int) Math.max(minPreloadHeight, layoutHeight * this.loadMoreThreshold);
        boolean shouldLoad = scrollTop + scrollViewHeight > layoutHeight - loadMoreThreshold;
        if (!shouldLoad) {
            return;
        }

        // Recorded before queuing, so further scroll events during the rebuild are dropped by the
        // guard above.
        lastScrollCount = curIndex;
        reactContext.runOnNativeModulesQueueThread(new Runnable() {
            @Override
            public void run() {
                dispatchScrollInner(curIndex);
            }
        });
    }

    /**
     * Grows the rendered list: earlier items keep their current layouts and traverseItems appends
     * up to one preload budget of new items starting at curIndex. Returns early when curIndex
     * already reaches the end of itemTags.
     */
    private void dispatchScrollInner(int curIndex) {
        final ShadowNode parentShadowNode = uiImplementation.resolveShadowNode(rootTag);
        if (parentShadowNode == null) {
            ErrorReporter.report(reactContext, "[LazyLoadScrollView] dispatchLazyLoadViewUpdatesWhenScrollInner parentShadowNode is null.");
            return;
        }
        final int scrollViewHeight = (int) parentShadowNode.getLayoutHeight();

        if (curIndex >= itemTags.size()) {
            return;
        }

        int height = 0;
        int threshold = (int) Math.max(minPreloadHeight, scrollViewHeight * preloadRatio);

        final List<LazyItem> rlt = new ArrayList<>();
        // 可显示范围：<curIndex
        for (int i = 0; i < curIndex; i++) {
            LazyItem lazyItem = new LazyItem(itemTags.get(i), i);
            ShadowNode shadowNode = uiImplementation.resolveShadowNode(lazyItem.tag);
            lazyItem.top = (int) shadowNode.getLayoutWidth();
            lazyItem.height = (int) shadowNode.getLayoutHeight();
            lazyItem.laidOut = true;
            rlt.add(lazyItem);
            height += lazyItem.height;
        }

        // 预加载范围：>=curIndex
        height += traverseItems(curIndex, threshold, rlt, false, "scroll");
        renderedHeight = height;

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                updateItems(rlt, "scroll");
                lastScrollCount = -1;
            }
        });
    }

    /**
     * Walks itemTags from start, adding each item to rlt, until the summed height reaches
     * threshold, and returns that sum. The check comes before each item, so the item that crosses
     * the threshold is included: threshold 1000 with 400 px items takes three items for 1200. A
     * non-positive threshold is reported and adds nothing.
     */
    private int traverseItems(int start, int threshold, List<LazyItem> rlt, boolean scrollViewMeasure, String waterType) {
        if (threshold <= 0) {
            ErrorReporter.report(reactContext, "[LazyLoadScrollView] traverseCalculationLazyLoadItem threshold <= 0.", waterType);
            return 0;
        }
        int totalHeight = 0;
        int scrollViewWidth = (int) uiImplementation.resolveShadowNode(rootTag).getLayoutWidth();
        for (int i = start; i < itemTags.size(); i++) {
            int tag = itemTags.get(i);
            if (totalHeight >= threshold) {
                break;
            }
            // needsUpdate 为 true 的 item 需要重新测量，否则直接取已有布局
            ItemState state = itemStates.get(tag);
            LazyItem lazyItem = new LazyItem(tag, i);
            // Dirty items are measured; clean ones reuse their shadow layout and are marked
            // laidOut, which keeps updateItems from counting them as updated.
            if (state.needsUpdate) {
                measureItem(i, lazyItem, scrollViewWidth, waterType, scrollViewMeasure);
            } else {
                ShadowNode shadowNode = uiImplementation.resolveShadowNode(tag);
                lazyItem.top = (int) shadowNode.getLayoutWidth();
                lazyItem.height = (int) shadowNode.getLayoutHeight();
                lazyItem.laidOut = true;
            }
            totalHeight += lazyItem.height;
            rlt.add(lazyItem);
        }
        return totalHeight;
    }

    /**
     * Diffs newItems against the rendered list by tag. Add indices are positions in newItems and
     * remove indices are positions in the old list; an item already present counts as updated only
     * when it was re-measured and produced operations. Example: old tags 10, 11, 12 and new tags
     * 11, 12, 13 give add [2] and remove [0].
     */
    private void updateItems(List<LazyItem> newItems, String waterType) {
        long shadowStart = System.nanoTime();
        List<Integer> remove = new ArrayList<>();
        List<Integer> update = new ArrayList<>();
        List<Integer> add = new ArrayList<>();
        List<Integer> exist = new ArrayList<>();
        for (LazyItem item : items) {
            exist.add(item.tag);
        }
        for (int i = 0; i < newItems.size(); i++) {
            LazyItem newItem = newItems.get(i);
            // Operations deferred by measureItem run here, before the listener hears about the
            // change.
            if (newItem.pendingOps != null && newItem.pendingOps.size() > 0) {
                reactContext.getUIImplementation().getUIViewOperationQueue().executeOperations(newItem.pendingOps);
            }
            // 在旧列表中找不到当前的tag，视为新增
            if (!exist.contains(newItem.tag)) {
                add.add(i);
            } else if (!newItem.laidOut) {
                // 已存在但重新测量过的 item，有待执行的操作时视为更新
                if (newItem.hasPendingOps) {
                    update.add(i);
                }
                newItem.laidOut = true;
            }
            // Cast so the tag is removed by value rather than taken as a list index.
            exist.remove((Integer) newItem.tag);
        }
        for (int i = 0; i < items.size(); i++) {
            // 新列表中找不到旧item的tag，视为删除
            if (exist.contains(items.get(i).tag)) {
                remove.add(i);
            }
        }
        items = newItems;
        listener.onItemsVisibilityChanged(remove, add, update);
        perfMonitor.recordShadow(Integer.MIN_VALUE, 7, shadowStart);
    }

    /**
     * Forces a fresh layout of the item's shadow subtree with the container width as an upper
     * bound and unconstrained height, then captures the view operations the layout produced. A
     * missing shadow node is reported and leaves the item at height 0.
     */
    private void measureItem(int index, LazyItem item, int parentWidth, String waterType, final boolean scrollViewMeasure) {
        long shadowStart = System.nanoTime();
        ShadowNode rootShadowNode = uiImplementation.resolveShadowNode(item.tag);
        if (rootShadowNode == null) {
            ErrorReporter.report(reactContext, "[LazyLoadScrollView] dispatchLazyLoadItem rootShadowNode is null.");
            return;
        }
        rootShadowNode.setForceLayout(true);
        // Measure item
        rootShadowNode.measure(
                View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        uiImplementation.getUIViewOperationQueue().flush();
        uiImplementation.setTagLayout(item.tag, -1);
        final List<UIViewOperationQueue.UIOperation> pendingOps = uiImplementation.getUIViewOperationQueue().drainPendingOps();

        item.top = (int) rootShadowNode.getLayoutWidth();
        item.height = (int) rootShadowNode.getLayoutHeight();
        item.hasPendingOps = pendingOps != null && pendingOps.size() > 0;
        // Re-records the subtree tags and clears needsUpdate, so later traversals reuse this
        // layout until markStateDirty flags it.
        updateItemTags(item.tag);
        final Set<Integer> tagSet = itemStates.get(item.tag).tagSet;
        // A re-measure outside the first-screen pass keeps its operations on the item so they
        // apply in the same UI block as the diff; a first measurement, or any first-screen
        // measurement, runs them in its own UI block.
        if (!scrollViewMeasure && loadedTags.contains(item.tag)) {
            // 已加载过的 item 先暂存操作，更新列表时再执行
            item.pendingOps = pendingOps;
        } else {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    reactContext.getUIImplementation().getUIViewOperationQueue().executeOperations(pendingOps);
                    // scrollViewMeasure 时补执行该 item 子树上收集到的操作
                    if (scrollViewMeasure) {
                        if (tagSet == null) {
                            ErrorReporter.report(reactContext, "[LazyLoadScrollView] tagSet is null.");
                            return;
                        }
                        List<UIViewOperationQueue.UIOperation> pendings = uiImplementation.getUIViewOperationQueue().collectOperations(tagSet);
                        for (UIViewOperationQueue.UIOperation op : pendings) {
                            op.execute();
                        }
                    }
                }
            });
        }
        loadedTags.add(item.tag);
        perfMonitor.recordRender(Integer.MIN_VALUE, 8, shadowStart);
    }

    /**
     * Wraps the runnable in a UI block on the UI manager module; the hierarchy manager argument is
     * not used, and state touched here changes when the UI manager runs its blocks, not on the
     * calling thread.
     */
    private void runOnUIThread(final Runnable runnable) {
        reactContext.getUIManagerModule().addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                runnable.run();
            }
        });
    }

    /**
     * Only answers true once the rendered list holds as many items as were inserted. Example: 3000
     * px of items, scrollY 2100 and margin 100 need maxScrollY of at least 800.
     */
    public boolean isScrolledToEnd(int scrollY, int maxScrollY, int margin) {
        if (items.size() == renderedCount) {
            int scrollHeight = 0;
            for (int i = 0; i < items.size(); i++) {
                scrollHeight += items.get(i).height;
            }
            return maxScrollY >= scrollHeight - margin - scrollY;
        }
        return false;
    }

    /**
     * Sum of heights before the first visible item minus its offset; the first position must not exceed the
     * rendered count.
     */
    public int getItemTop(ListVisibilityData visibilityData) {
        // Example: firstPosition 2 with heights 300 and 400 and firstOffset 50 gives 650;
        // firstPosition 0 gives the negated offset.
        int totalItemHeight = 0;
        for (int i = 0; i < visibilityData.firstPosition; i++) {
            totalItemHeight += items.get(i).height;
        }
        return totalItemHeight - visibilityData.firstOffset;
    }

    /**
     * Sums item heights from firstPosition up to but not including index, skipping positions
     * outside itemTags, then adds visibilityPixel and firstOffset. Example: firstPosition 1, index
     * 3, heights 300 and 400 at positions 1 and 2, visibilityPixel 20 and firstOffset 10 give 730.
     */
    protected int computeOffset(ListVisibilityData visibilityData, int index, int visibilityPixel) {
        int totalItemHeight = 0;
        for (int i = visibilityData.firstPosition; i < index; i++) {
            if (i >= 0 && i < itemTags.size()) {
                totalItemHeight += items.get(i).height;
            }
        }
        return totalItemHeight + visibilityPixel + visibilityData.firstOffset;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Throws for an index outside the rendered list.
     */
    public LazyItem getItem(int i) {
        return items.get(i);
    }

    public int getItemTag(int i) {
        return items.get(i).tag;
    }

    /**
     * One rendered entry: index is its position in itemTags, laidOut marks a layout already known
     * before the diff, and pendingOps holds operations deferred to the next diff.
     */
    public static class LazyItem {
        public int top;
        public int height;
        public boolean hasPendingOps = false;
        public boolean laidOut;
        public int tag;
        public int index;
        public List<UIViewOperationQueue.UIOperation> pendingOps;
        public LazyItem(int _tag, int _index) {
            tag = _tag;
            index = _index;
        }
    }

    /****************************** Diff 逻辑 ******************************/

    // 已记录在各 item 子树中的 tag
    private final Set<Integer> affectedTags = new HashSet<>();
    /**
     * Per-item state keyed by item tag; entries are created on insert and dropped on remove or
     * clear.
     */
    private final Map<Integer, ItemState> itemStates = new HashMap<>();

    /**
     * tagSet is the item's subtree as of its last measurement; needsUpdate starts true so a new
     * item is measured on its first traversal.
     */
    private static class ItemState {
        public int tag;
        public Set<Integer> tagSet = new HashSet<>();
        public boolean needsUpdate = true;
        public ItemState(int _tag) {
            tag = _tag;
        }
    }

    private void addItemState(int tag) {
        ItemState itemState = new ItemState(tag);
        itemStates.put(itemState.tag, itemState);
    }

    private void removeItemState(int tag) {
        itemStates.remove((Integer) tag);
    }

    /**
     * Returns false at once for a tag outside every recorded subtree. Otherwise the first item
     * whose subtree holds the tag is flagged for re-measurement and true is returned, so at most
     * one item is flagged per call.
     */
    public boolean markStateDirty(int tag) {
        if (!affectedTags.contains(tag)) {
            return false;
        }
        for (ItemState state : itemStates.values()) {
            if (state.tagSet.contains(tag)) {
                state.needsUpdate = true;
                return true;
            }
        }
        return false;
    }

    private void updateItemTags(int tag) {
        ItemState state = itemStates.get(tag);
        state.tagSet = collectSubtreeTags(tag);
        state.needsUpdate = false;
        affectedTags.addAll(state.tagSet);
    }

    /**
     * Operations queued for any tag in the item's recorded subtree; an unknown tag gives a new
     * empty list.
     */
    public List<UIViewOperationQueue.UIOperation> getPendingOperations(int tag) {
        ItemState itemState = itemStates.get(tag);
        if (itemState == null) {
            return new ArrayList<>();
        }
        return uiImplementation.getUIViewOperationQueue().collectOperations(itemState.tagSet);
    }

    /**
     * Depth-first set of the node's tag and all descendant tags; an unresolved root gives an empty
     * set.
     */
    private Set<Integer> collectSubtreeTags(int rootTag) {
        HashSet<Integer> tags = new HashSet<>();
        ShadowNode root = reactContext.getUIImplementation().resolveShadowNode(rootTag);
        if (root == null) {
            return tags;
        }
        collectTags(root, tags);
        return tags;
    }

    private void collectTags(ShadowNode node, Set<Integer> tags) {
        if (node == null) {
            return;
        }
        tags.add(node.getReactTag());
        for (int i = 0; i < node.getChildCount(); i++) {
            collectTags(node.getChildAt(i), tags);
        }
    }

    /**
     * Checks whether the values could form a run of consecutive integers by comparing their spread
     * with the list size; zeros after the first element are left out of min and max. The list must
     * be non-empty. Example: 3, 4, 5 gives 5 - 3 = 2, not above 2, so true; 3, 5 gives 2, above 1,
     * so false.
     */
    public boolean isContiguous(List<Integer> array) {
        int min = array.get(0);
        int max = array.get(0);
        //找出最大最小值
        for (int i = 1; i < array.size(); i++) {
            if (array.get(i) < min && array.get(i) != 0) {
                min = array.get(i);
            }
            if (array.get(i) > max && array.get(i) != 0) {
                max = array.get(i);
            }
        }
        return max - min <= array.size() - 1;
    }
}
