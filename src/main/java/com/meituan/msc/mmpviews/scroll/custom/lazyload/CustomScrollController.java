/*
 * Lays out the items of a custom list or grid scroll view and feeds them to a
 * ScrollContentAdapter. Traversals run on the native modules queue thread. They walk itemTags in
 * order, measure dirty item subtrees, collect their pending view operations and add up per-column
 * offsets into CustomItem lists. Each list is then posted through runOnUiThread, where applyItems
 * diffs it by tag against the previous list and tells the adapter what was added, changed or
 * removed. Both sides share itemTags, preRenderStates (subtree tags plus a dirty flag per item),
 * itemCaches (node wrappers built from operations) and the applied items list. An event listener
 * records scroll, swiper and user state of nodes inside dispatched items into itemProps for later
 * reads.
 */
package com.meituan.msc.mmpviews.scroll.custom.lazyload;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.meituan.msc.config.MSCRenderPageConfig;
import com.meituan.msc.config.MSCRenderRealtimeConfig;
import com.meituan.msc.jse.bridge.IRuntimeDelegate;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.perflist.model.PerfNode;
import com.meituan.msc.mmpviews.list.cache.affect.ListVisibilityData;
import com.meituan.msc.mmpviews.scroll.custom.MSCScrollGridShadowNode;
import com.meituan.msc.mmpviews.scroll.custom.MSCScrollListShadowNode;
import com.meituan.msc.mmpviews.scroll.custom.ScrollContentAdapter;
import com.meituan.msc.mmpviews.scroll.custom.UserStateEvent;
import com.meituan.msc.mmpviews.scroll.custom.listnode.CustomNodeWrapper;
import com.meituan.msc.mmpviews.scroll.custom.listnode.ListNodeManager;
import com.meituan.msc.mmpviews.scroll.custom.prerender.CustomPreRenderItem;
import com.meituan.msc.mmpviews.scroll.ScrollViewHelper;
import com.meituan.msc.mmpviews.scroll.sticky.MSCStickyHeaderShadowNode;
import com.meituan.msc.mmpviews.swiper.events.SwiperChangeEvent;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.renderperf.RenderOnlineTrace;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.UIBlock;
import com.meituan.msc.uimanager.UIImplementation;
import com.meituan.msc.uimanager.UIViewOperationQueue;
import com.meituan.msc.uimanager.events.UIEvent;
import com.meituan.msc.uimanager.events.UIEventListener;
import com.meituan.msc.uimanager.error.ErrorReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomScrollController {

    /**
     * Adapter that receives item lists and range updates; it stays null until setScrollView is
     * called, so several UI-side steps return or skip their notification while it is unset.
     */
    protected ScrollContentAdapter scrollView;
    //当前正在使用的渲染范围是可视区域 * 2
    protected float scaleFactor = 2.0f;

    //触发增量渲染的阈值比例
    protected float preRenderScale = 1.0f;

    //渲染缓存使用的是可视区域*1
    protected float cacheScale = 1.0f;
    /**
     * Multiplies the distance passed to findPreRenderRange in dispatchPreRenderRange.
     */
    protected int columnMultiplier = 1;
    /**
     * Multiplies the range used by findRenderBounds, so each item's bounds reach rowSpan times the
     * pre-render distance above and below it.
     */
    protected int rowSpan = 1;
    /**
     * Lower bound in pixels for every render range: stop is max(minThreshold, height *
     * scaleFactor), so a 20 px tall view still renders up to 50 dp.
     */
    protected int minThreshold = (int) PixelUtil.toPixelFromDIP(50.0F);
    /**
     * Item root tags whose subtrees collectVisibleTags gathers into visibleTags.
     */
    public final List<Integer> rootTags = new ArrayList<>();
    /**
     * Item root tags in list order, edited on the shadow side by insertItem and removeItem; an
     * item's index everywhere else is its position here.
     */
    public final List<Integer> itemTags = new ArrayList<>();
    /**
     * Becomes true once a bindupdates pass covers at least one viewport height; later bindupdates
     * passes then traverse straight to renderStop without the split visible/cache batches.
     */
    protected boolean fullyLoaded = false;
    protected final ReactContext reactContext;
    protected final UIImplementation uiImplementation;
    protected final int parentTag;
    @NonNull
    protected final RenderOnlineTrace perfTracker;
    /**
     * Node wrapper built the last time each item tag produced operations; buildItemProps copies it
     * as the base for the next update of that tag.
     */
    private final Map<Integer, CustomNodeWrapper> itemCaches = new HashMap<>();
    /**
     * Set by markUpdatePending and cleared by dispatchBindUpdates; while set, load-more tasks
     * queued by maybePreRender skip their traversal unless the NPE fix is disabled.
     */
    private volatile boolean updatePending = false;
    /**
     * Replaced as a whole by collectVisibleTags and read by isVisibleTag.
     */
    private Set<Integer> visibleTags = new HashSet<>();

    /**
     * The list most recently passed to applyItems. It is replaced by reference, not edited, so its
     * positions are the adapter's positions.
     */
    protected List<CustomItem> items = new ArrayList<>();
    /**
     * Reused result of getScrollRange; created on its first call, and maybePreRender does nothing
     * while it is null.
     */
    private ScrollRange scrollRange;

    /**
     * Applied item count for which a load-more task is already queued, so maybePreRender does not
     * queue a second one; -1 means none, and it is reset after items are applied.
     */
    protected int pendingRefreshIndex = -1;

    /**
     * Length of every per-column offset array; arrays created per call pick up a new value at
     * once.
     */
    protected int columnCount = 2;
    private final ListNodeManager propsBuilder;
    private final UIEventListener eventListener;

    /**
     * Per-tag JSON of state captured from events or merged in through mergeItemProps.
     */
    private final Map<Integer, JSONObject> itemProps = new HashMap<>();
    /**
     * Keys set by a UserStateEvent per tag; the next getItemProps call leaves them out once and
     * then forgets them.
     */
    private Map<Integer, Set<String>> overriddenKeys = new HashMap<>();

    /**
     * Scroll props copied from onScroll events and from user state.
     */
    public static List<String> scrollProps = Arrays.asList("scrollLeft", "scrollTop");

    /**
     * Cursor and column offsets reused across getScrollRange calls; resetScrollCursor zeroes them
     * before each walk.
     */
    private Cursor2 offsetCursor;
    private int[] columnOffsets;
    /**
     * Content height reached by the last traversal; dispatchBindUpdates and the non-relative
     * load-more path extend rendering from it.
     */
    protected int totalOffset;
    /**
     * Number of item tags, written only inside UI blocks so the UI side sees it change in order
     * with the item lists queued before it.
     */
    protected int itemCount;
    /**
     * Set when applyItems changes the list, so the next dispatchPreRenderRange runs even if the
     * visible range did not move.
     */
    private boolean needsRefresh = false;

    /**
     * Last visible positions and offsets seen by updateVisibilityRange; the two PreRender fields
     * hold the first and last offsets.
     */
    private int lastVisibleStart;
    private int lastVisibleEnd;
    private int lastPreRenderStart;
    private int lastPreRenderEnd;

    /**
     * Behaviour switches read once in the constructor from the runtime delegate and the page
     * config.
     */
    private boolean customUpdateOptimizeDisabled = false;
    private boolean renderOptimized = false;
    private boolean scrollLeftFixDisabled = false;
    private boolean useRelativeOffsets = false;
    private boolean useCustomFlush = false;
    private boolean flushFixDisabled = false;
    private boolean preRenderEnabled = false;
    private boolean itemTypeNpeFixDisabled = false;
    private boolean allowZeroHeight = false;
    /**
     * Every tag inside a dispatched item subtree; it gates the event listener and
     * tryMarkPreRendered.
     */
    private final Set<Integer> customItemTags = new HashSet<>();
    /**
     * One ItemState per item root tag, added by insertItem and dropped when an item is deleted or
     * on resetAll.
     */
    private final Map<Integer, ItemState> preRenderStates = new HashMap<>();

    /**
     * Throws when reactContext is null. It reads all switches and registers the event listener,
     * which stays active until resetAll removes it.
     */
    public CustomScrollController(ReactContext reactContext, int tag, RenderOnlineTrace perfTracker) {

        if (reactContext == null) throw new RuntimeException("reactContext can not be null");
        this.reactContext = reactContext;
        this.uiImplementation = (UIImplementation) reactContext.getUIImplementation();
        this.parentTag = tag;
        this.perfTracker = perfTracker;
        propsBuilder = new ListNodeManager(reactContext);
        scrollLeftFixDisabled = reactContext.getRuntimeDelegate().disableCustomScrollLeftFix();
        itemTypeNpeFixDisabled = reactContext.getRuntimeDelegate().disableItemTypeNPEFix();

        this.eventListener = new UIEventListener() {
            @Override
            public void onEventDispatch(UIEvent event) {
                // Only nodes inside already dispatched items are tracked.
                if (!customItemTags.contains(event.getViewTag())) return;
                // Three kinds of state are kept: scroll position, swiper current index and
                // user-supplied scroll state.
                if ("onScroll".equals(event.getEventName()) || event instanceof SwiperChangeEvent || event instanceof UserStateEvent) {
                    JSONObject itemProp = itemProps.get(event.getViewTag());
                    if (itemProp == null) {
                        itemProp = new JSONObject();
                        itemProps.put(event.getViewTag(), itemProp);
                    }
                    try {
                        if ("onScroll".equals(event.getEventName())) {
                            // With the fix disabled, both scroll keys are read whatever the event
                            // carries; otherwise only keys present in the event are copied.
                            if (scrollLeftFixDisabled) {
                                itemProp.put("scrollLeft", event.getEventData().getDouble("scrollLeft"));
                                itemProp.put("scrollTop", event.getEventData().getDouble("scrollTop"));
                            } else {
                                for (String prop : scrollProps) {
                                    if (event.getEventData().hasKey(prop))
                                        itemProp.put(prop, event.getEventData().getDouble(prop));
                                }
                            }
                        } else if (event instanceof SwiperChangeEvent) {
                            itemProp.put("current", event.getEventData().getDouble("current"));
                        } else if (event instanceof UserStateEvent) {
                            UserStateEvent userStateEvent = (UserStateEvent) event;
                            JSONObject userProp = userStateEvent.getUserState();
                            if (userProp != null) {
                                // Keys taken from user state are recorded so the next getItemProps
                                // call omits them.
                                Set<String> tagOverridden = overriddenKeys.get(event.getViewTag());
                                if (tagOverridden == null) {
                                    tagOverridden = new HashSet<>();
                                    overriddenKeys.put(event.getViewTag(), tagOverridden);
                                }
                                for (String propName : scrollProps) {
                                    if (userProp.has(propName)) {
                                        itemProp.put(propName, userProp.opt(propName));
                                        tagOverridden.add(propName);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Registered here and removed only in resetAll.
        reactContext.getUIImplementation().getEventDispatcher().addListener(eventListener);

        IRuntimeDelegate runtimeDelegare = reactContext.getRuntimeDelegate();
        customUpdateOptimizeDisabled = reactContext.getRuntimeDelegate().disableCustomUpdateOptimize();
        renderOptimized = MSCRenderPageConfig.isRenderOptimizeEnabled(runtimeDelegare.getPageId(), runtimeDelegare.getAppId(), runtimeDelegare.getPagePath());
        useRelativeOffsets = MSCRenderPageConfig.isRelativeOffsetEnabled(runtimeDelegare.getPageId(), runtimeDelegare.getAppId(), runtimeDelegare.getPagePath());
        useCustomFlush = MSCRenderPageConfig.isCustomFlushEnabled(runtimeDelegare.getPageId(), runtimeDelegare.getAppId(), runtimeDelegare.getPagePath());
        flushFixDisabled = reactContext.getRuntimeDelegate().disableCustomFlushFix();
        preRenderEnabled = reactContext.getRuntimeDelegate().enableCustomListPreRender();
        allowZeroHeight = MSCRenderPageConfig.isZeroHeightAllowed(runtimeDelegare.getPageId(), runtimeDelegare.getAppId(), runtimeDelegare.getPagePath());
    }

    /**
     * Overrides the 50 dp default lower bound of the render range.
     */
    public void setMinThreshold(int minThreshold) {
        this.minThreshold = minThreshold;
    }

    public void setScrollView(ScrollContentAdapter scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Runs on the shadow side and throws when the tag has no shadow node. itemTags changes at
     * once, but the itemCount change goes through a UI block so it lands after item lists queued
     * earlier.
     */
    public void insertItem(int containerTag, int index, final int tag) {
        final ShadowNode tagNode = uiImplementation.resolveShadowNode(tag);
        if (tagNode == null)
            throw new RuntimeException("reactShadowNode is null");
        itemTags.add(index, tag);
        final int itemCount = itemTags.size();
        // A tag that is already tracked, such as one moved by removeItem(index, false), keeps its
        // subtree tags and dirty flag.
        if (!preRenderStates.containsKey(tag))
            addPreRenderState(tag);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomScrollController.this.itemCount = itemCount;
            }
        });
    }

    /**
     * With toDelete false the item only leaves the order, which is how a move keeps its state;
     * with true its state is dropped and its shadow node and views are removed.
     */
    public void removeItem(int index, boolean toDelete) {
        final int tag = itemTags.remove(index);
        final int itemCount = itemTags.size();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomScrollController.this.itemCount = itemCount;
            }
        });
        if (!toDelete) return;

        preRenderStates.remove(tag);
        final ShadowNode reactShadowNode = reactContext.getUIImplementation().resolveShadowNode(tag);
        if (reactShadowNode == null) return;
        // Keyed items only unregister their tags in the view hierarchy; unkeyed items also drop
        // their root view, as removeItemView shows.
        boolean hasKey = !TextUtils.isEmpty(getItemKey(reactShadowNode));
        removeItemView(reactShadowNode, hasKey, false);
    }

    /**
     * 客户端初始化，bindupdates 的时候 dispatch 一遍自定义渲染
     */
    public void dispatchBindUpdates(boolean fromPreloadData) {
        // Needs a laid out parent: with no parent it reports and returns, and with zero height it
        // returns, reporting only when called from preload data.
        ShadowNode parentShadowNode = uiImplementation.resolveShadowNode(parentTag);
        if (parentShadowNode == null) {
            ErrorReporter.report(reactContext, "[CustomScrollView] dispatchCustomViewUpdatesWhenBdc parentShadowNode is null.");
            return;
        }
        int scrollViewHeight = (int) parentShadowNode.getLayoutHeight();
        if (scrollViewHeight <= 0) {
            if (fromPreloadData) {
                ErrorReporter.report(reactContext, "[CustomScrollView] dispatchCustomViewUpdatesWhenBdc scrollViewHeight <= 0.");
            }
             return;
        }

        // Clears the flag so load-more tasks queued from now on run again.
        updatePending = false;

        // Example: height 800, scaleFactor 2 and minThreshold 150 give max(1600, totalOffset), so
        // rendering never shrinks below what an earlier pass covered.
        final int renderStop = Math.max((int) Math.max(minThreshold, scrollViewHeight * scaleFactor), totalOffset);

        int startOffset = 0;
        final List<CustomItem> items = new ArrayList<>();

        // Before the first full viewport is covered, only one viewport height is traversed first,
        // so visible items reach the adapter before the cache area is measured.
        if (fullyLoaded) {
            startOffset += traverseItems(0, renderStop, items, "bdc");
        } else {
            startOffset += traverseItems(0, scrollViewHeight, items, "bdc");
            if (startOffset >= scrollViewHeight)
                fullyLoaded = true;

            //增量渲染, 先渲染可见的区域, 后渲染缓存的区域
            int lastItemIndex = 0;
            // The first batch is posted early only when item tags remain past its last item.
            if (items.size() > 0)
                lastItemIndex = items.get(items.size()-1).index;
            if (lastItemIndex < itemTags.size()-1) {
                // Copied because the traversals below keep appending to items before the UI block
                // runs.
                final ArrayList<CustomItem> finalItems = new ArrayList<>(items);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyItemsAndNotify(finalItems, "bdc");
                        pendingRefreshIndex = -1;
                    }
                });

                // The relative path takes the start column from the applied list, the other from
                // the last traversed item; both fill only the height left up to renderStop.
                if (useRelativeOffsets) {
                    startOffset += traverseItems(lastItemIndex + 1, renderStop - startOffset, items, "bdc");
                } else {
                    startOffset += traverseItems(lastItemIndex + 1, items.size() > 0 ? items.get(items.size()-1).nextColumn : 0, renderStop - startOffset, items, "bdc");
                }
            }
        }

        // totalOffset becomes the height covered from index 0, the first batch plus the cache
        // batch.
        totalOffset = startOffset;

        final int finalScrollViewHeight = scrollViewHeight;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scrollView == null) return;
                // Screen tags from the adapter let applyItems run the operations of matching items
                // that are already shown directly.
                Map<Integer, CustomItem> screenTags = scrollView.getScreenTagList();
                applyItems(items, screenTags, "bdc");
                pendingRefreshIndex = -1;
                if (scrollRange == null) {
                    // Builds scrollRange on first use so maybePreRender has content height and
                    // scroll offset to work with.
                    getScrollRange(scrollView.getListVisibilityData(), finalScrollViewHeight, false);
                }
                // A zero delta is not dropped here because updatePending is false; it reaches
                // dispatchPreRenderRange(0, height) and pre-renders downward.
                dispatchUpdates(finalScrollViewHeight, 0, false, false);
                maybePreRender(finalScrollViewHeight);
            }
        });
    }

    /**
     * Stores the four visibility values and returns whether any of them differs from the previous
     * call.
     */
    private boolean updateVisibilityRange(ListVisibilityData visibilityData) {
        boolean changed = visibilityData.firstPosition != lastVisibleStart
                || visibilityData.lastPosition != lastVisibleEnd
                || visibilityData.firstOffset != lastPreRenderStart
                || visibilityData.lastOffset != lastPreRenderEnd;
        lastVisibleStart = visibilityData.firstPosition;
        lastVisibleEnd = visibilityData.lastPosition;
        lastPreRenderStart = visibilityData.firstOffset;
        lastPreRenderEnd = visibilityData.lastOffset;
        return changed;
    }

    /**
     * scrollTop is a scroll delta used only for its sign. When it is zero or positive, the walk
     * starts at the last visible position with offset rangeDistance minus lastOffset; when
     * negative, it walks backward from the first visible position with offset minus firstOffset.
     * Example: rangeDistance 800 and lastOffset 300 give offset 500, so items are collected until
     * 800 * columnMultiplier + 500 pixels are covered.
     */
    private void dispatchPreRenderRange(int scrollTop, int rangeDistance) {
        if (!preRenderEnabled) return;

        ListVisibilityData visibilityData = scrollView.getListVisibilityData();
        // Skips work when the visible range is unchanged and no list change is pending.
        if (!updateVisibilityRange(visibilityData) && !needsRefresh) return;
        needsRefresh = false;
        int firstVisibleIndex = scrollTop >= 0 ? visibilityData.lastPosition : visibilityData.firstPosition;
        int distance = scrollTop >= 0 ? visibilityData.lastOffset : visibilityData.firstOffset;
        int offset = scrollTop >= 0 ? (rangeDistance - distance) : -distance;

        if (firstVisibleIndex < 0 || firstVisibleIndex >= items.size()) return;

        List<CustomItem> preRenderRangeItem = new ArrayList<>();
        int endIndex = findPreRenderRange(firstVisibleIndex, rangeDistance * columnMultiplier, offset, items, scrollTop < 0, preRenderRangeItem);
        // findPreRenderRange returns -1 when the list ends before the range is covered, and then
        // nothing is pre-rendered on this pass.
        if (endIndex < 0 || endIndex >= items.size()) return;
        if (preRenderRangeItem.isEmpty()) return;

        // Keeps only keyed items not yet pre-rendered and marks them, so later passes skip them
        // until recycleItem or applyItems clears the mark.
        List<CustomItem> filtered = new ArrayList<>();
        for (int i = 0; i < preRenderRangeItem.size(); i++) {
            CustomItem item = preRenderRangeItem.get(i);
            if (item == null) continue;
            if (!item.hasKey) continue;
            if (item.preRendered) continue;
            item.preRendered = true;
            filtered.add(item);
        }

        if (filtered.isEmpty()) return;
        scrollView.addItems(filtered);
    }

    /**
     * Reads the live view height, then walks the applied items with running offsets. If they
     * already reach scrollTop plus the render range, only the adapter range moves; otherwise a
     * traversal is queued on the native modules thread. Example, one column of 100 px items and
     * scrollTop 250: item 2 is the first whose bottom (300) passes 250, so position is 2 and the
     * offset inside it is 250 - (300 - 100) = 50.
     */
    public void dispatchScrollTopUpdates(int scrollTop) {
        View parentView = reactContext.getUIImplementation().resolveView(parentTag);
        if (parentView == null) {
            ErrorReporter.report(reactContext, "[CustomScrollView] dispatchCustomViewUpdatesWhenScrollTop parentView is null.");
            return;
        }

        int scrollViewHeight = parentView.getHeight();

        int stop = (int) Math.max(minThreshold, scrollViewHeight * scaleFactor);

        //offset保存了该列目前已有节点的总高度
        int[] offset = new int[columnCount];
        Cursor2 cursor = new Cursor2(0, 0);
        boolean found = false;

        int scrollTopPosition = -1;
        int scrollTopOffset = -1;
        for (int i = 0; i < items.size(); i++) {
            CustomItem customItem = items.get(i);
            computeItemOffset(customItem, cursor, offset);

            if (cursor.offset > scrollTop + stop) {
                found = true;
                break;
            }

            if (cursor.offset > scrollTop && scrollTopPosition < 0) {
                scrollTopPosition = i;
                scrollTopOffset = scrollTop - (offset[customItem.column] - customItem.height);
            }
        }

        if (found) {
            if (scrollView != null)
                scrollView.updateItemRange(scrollTop, scrollTopPosition, scrollTopOffset);
        } else {
            // Snapshots the applied count that dispatchScrollTopInner should treat as already
            // measured.
            final int offsetCount = items.size();
            reactContext.runOnNativeModulesQueueThread(new Runnable() {
                @Override
                public void run() {
                    dispatchScrollTopInner(scrollTop, offsetCount);
                }
            });
        }
    }

    /**
     * In relative mode, items up to offsetCount are rebuilt from their current shadow layout and
     * only new items are traversed, for the height left beyond totalOffset. Example: stop 1600,
     * scrollTop 3000 and totalOffset 2000 give max(1600, 2600) = 2600. Otherwise it traverses from
     * index 0 to max(stop, scrollTop + stop).
     */
    private void dispatchScrollTopInner(int scrollTop, final int offsetCount) {
        ShadowNode parentShadowNode = uiImplementation.resolveShadowNode(parentTag);
        if (parentShadowNode == null) {
            ErrorReporter.report(reactContext, "[CustomScrollView] dispatchCustomViewUpdatesWhenScrollTopInner parentShadowNode is null.");
            return;
        }
        int scrollViewHeight = (int) parentShadowNode.getLayoutHeight();
        if (!allowZeroHeight && scrollViewHeight <= 0) {
            reactContext.getRuntimeDelegate().reportMessage("scrollViewHeight error when dispatchCustomViewUpdatesWhenScrollTopInner");
            return;
        }
        int stop = (int) Math.max(minThreshold, scrollViewHeight * scaleFactor);

        final List<CustomItem> items = new ArrayList<>();
        int startOffset = 0;
        if (useRelativeOffsets) {
            int scrollTopOffset = Math.max(stop, scrollTop + stop - totalOffset);
            Cursor2 cursor = new Cursor2(0, 0);
            int[] offset = new int[columnCount];
            for (int i = 0; i < offsetCount; i++) {
                int tag = itemTags.get(i);
                CustomItem customItem = new CustomItem(tag, i);
                final ShadowNode reactShadowNode = uiImplementation.resolveShadowNode(customItem.tag);
                customItem.width = (int) reactShadowNode.getLayoutWidth();
                customItem.height = (int) reactShadowNode.getLayoutHeight();
                customItem.measured = true;
                appendItemProps(customItem);
                items.add(customItem);

                // Both branches leave startOffset as the height of the first offsetCount items;
                // renderOptimized takes it from the applied list instead of the rebuilt one.
                if (renderOptimized) {
                    startOffset = sumOffsets(0, offsetCount, this.items);
                } else {
                    computeItemOffset(customItem, cursor, offset);
                    startOffset = cursor.offset;
                }
            }
            startOffset += traverseItems(offsetCount, scrollTopOffset, items, "scrollTop");
        } else {
            startOffset += traverseItems(0, Math.max(stop, scrollTop + stop), items, "scrollTop");
        }

        totalOffset = startOffset;

        // After applying, position is the first item whose bottom passes scrollTop, and top is
        // scrollTop measured from that item's top; when none passes, the last item is used with
        // offset 0.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyItemsAndNotify(items, "scrollTop");
                //计算 scrollTop 所在item位置及偏移
                Cursor2 cursor = new Cursor2(0, 0);
                int[] offset = new int[columnCount];
                int position = -1;
                int top = -1;
                for (int i = 0; i < CustomScrollController.this.items.size(); i++) {
                    CustomItem item = CustomScrollController.this.items.get(i);
                    computeItemOffset(item, cursor, offset);
                    if (cursor.offset > scrollTop) {
                        position = i;
                        top = scrollTop - (offset[item.column] - item.height);
                        break;
                    }
                }
                if (position < 0) {
                    position = CustomScrollController.this.items.size() - 1;
                    top = 0;
                }
                if (CustomScrollController.this.scrollView != null) {
                    CustomScrollController.this.scrollView.updateItemRange(scrollTop, position, top);
                }
            }
        });
    }

    /**
     * 即将滚动到static节点, 先强制渲染到static节点所在位置的item
     */
    public void dispatchScrollIntoView(final String scrollIntoViewElementId, final double offset) {
        // Ids that are empty or start with a digit are ignored.
        if (TextUtils.isEmpty(scrollIntoViewElementId)) return;
        char first = scrollIntoViewElementId.charAt(0);
        boolean isNumeric = (first >= '0' && first <= '9');
        if (isNumeric) return;

        reactContext.runOnNativeModulesQueueThread(new Runnable() {
            @Override
            public void run() {
                int targetIndex = -1;
                int targetTag = -1;
                ShadowNode targetShadowNode = null;
                // The target item is the first one whose subtree yields a positive tag for the id;
                // with no match nothing happens.
                for (int currentIndex = 0; currentIndex < itemTags.size(); currentIndex++) {
                    //计算 scrollIntoViewElementId 与 id 匹配的节点
                    int currentTag = itemTags.get(currentIndex);
                    ShadowNode currentShadowNode = reactContext.getUIImplementation().resolveShadowNode(currentTag);
                    if (currentShadowNode == null) continue;
                    targetTag = ScrollViewHelper.findTagForId(scrollIntoViewElementId, currentShadowNode);
                    if (targetTag > 0) {
                        targetIndex = currentIndex;
                        targetShadowNode = currentShadowNode;
                        break;
                    }
                }
                if (targetTag < 0) return;

                ShadowNode parentShadowNode = uiImplementation.resolveShadowNode(parentTag);
                int componentWidth = (int) parentShadowNode.getLayoutWidth();
                int componentHeight = (int) parentShadowNode.getLayoutHeight();
                if (!allowZeroHeight && componentHeight <= 0) {
                    reactContext.getRuntimeDelegate().reportMessage("scrollViewHeight error dispatchCustomViewUpdatesWhenScrollIntoView");
                    return;
                }
                Cursor2 cursor = new Cursor2(0, 0);
                int[] columnOffsets = new int[columnCount];
                List<CustomItem> renderingItems = new ArrayList<>();
                int renderOffset = 0;

                // Items are laid out from the start through the target and then for one component
                // height past the target's bottom; renderOffset stays 0 until the target is
                // reached, so the break can only fire after it.
                for (int i = 0; i < itemTags.size(); i++) {
                    if (i > targetIndex && cursor.offset >= renderOffset)
                        break;
                    int tag = itemTags.get(i);
                    CustomItem customItem = new CustomItem(tag, i);
                    appendItemProps(customItem);
                    // Here cache presence, not the dirty flag, decides whether an item reuses its
                    // shadow layout or is dispatched and measured again.
                    if (itemCaches.containsKey(tag)) {
                        final ShadowNode reactShadowNode = uiImplementation.resolveShadowNode(tag);
                        customItem.width = (int) reactShadowNode.getLayoutWidth();
                        customItem.height = (int) reactShadowNode.getLayoutHeight();
                        customItem.measured = true;
                    } else {
                        dispatchCustomItem(i, customItem, componentWidth, "scrollIntoView");
                    }
                    if (!useRelativeOffsets) {
                        customItem.nodeTags = new HashSet<>(preRenderStates.get(customItem.tag).tags);
                        customItem.cachedWrapper = itemCaches.get(customItem.tag);
                    }
                    computeItemOffset(customItem, cursor, columnOffsets);
                    renderingItems.add(customItem);
                    if (i == targetIndex) {
                        renderOffset = cursor.offset + componentHeight;
                    }
                }

                totalOffset = cursor.offset;

                // 目标节点相对所在 item 的偏移
                int currentIndex = 0;
                // Sums layoutY from the target node up through its ancestors, stopping below the
                // item root, to get the target's offset inside its item; a child at y 40 holding
                // the target at y 20 gives 60.
                ShadowNode currentShadowNode = reactContext.getUIImplementation().resolveShadowNode(targetTag);
                while (currentShadowNode != null && currentShadowNode != targetShadowNode) {
                    currentIndex += currentShadowNode.getLayoutY();
                    currentShadowNode = currentShadowNode.getParent();
                }
                // Scroll position is the height of the items before the target plus the target's
                // offset inside its item.
                int finalScrollTop = currentIndex + sumOffsets(0, targetIndex, renderingItems);
                int finalI = targetIndex;
                int finalScrollTopOffset = currentIndex;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyItemsAndNotify(renderingItems, "scrollIntoView");
                        if (scrollView != null) {
                            // When enabled by the realtime config, the caller's extra offset is
                            // added to both the scroll position and the in-item offset.
                            if (MSCRenderRealtimeConfig.isScrollIntoViewOffsetEnabled()) {
                                scrollView.updateItemRange((int) (finalScrollTop + offset), finalI, (int) (finalScrollTopOffset + offset));
                            } else {
                                scrollView.updateItemRange(finalScrollTop, finalI, finalScrollTopOffset);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Queues a load-more traversal when the viewport bottom comes within the pre-render threshold
     * of the content end. Example: height 800 gives parentRenderRange 1600 and threshold 1600 at
     * preRenderScale 1; with contentHeight 4000 and scrollOffset 1700, 2500 > 2400 triggers it.
     */
    public void maybePreRender(final int componentHeight) {
        final int offsetCount = items.size();
        // A load-more task already queued for this item count is not queued again.
        if (scrollRange == null || offsetCount == pendingRefreshIndex) return;
        int contentHeight = scrollRange.contentHeight;
        int parentRenderRange = (int) Math.max(minThreshold, componentHeight * scaleFactor);
        // In relative mode content shorter than one render range does not trigger loading.
        if (useRelativeOffsets && contentHeight < parentRenderRange) {
            return;
        }
        boolean nearBottom = scrollRange.scrollOffset + componentHeight > contentHeight - (int) Math.max(minThreshold, parentRenderRange * preRenderScale);
        if (nearBottom) {
            pendingRefreshIndex = offsetCount;
            reactContext.runOnNativeModulesQueueThread(new Runnable() {
                @Override
                public void run() {
                    if (!itemTypeNpeFixDisabled) {
                        if (updatePending) return;
                    }
                    dispatchScrollInner(offsetCount);
                }
            });
        }
    }

    /**
     * Updates coming from a scroll-top jump are skipped; updatePending is passed as the
     * fromMeasure flag.
     */
    public void dispatchUpdates(int scrollViewHeight, int scrollDy, boolean fromScrollTop, boolean updatePending) {
        if (fromScrollTop) return;
        preRenderIfNeeded(scrollViewHeight, scrollDy, updatePending);
    }

    private void preRenderIfNeeded(int scrollViewHeight, int scrollDy, boolean fromMeasure) {
        if (!preRenderEnabled) return;
        // A measure pass that did not scroll does not pre-render.
        if (scrollDy == 0 && fromMeasure) return;
        dispatchPreRenderRange(scrollDy, scrollViewHeight);
    }

    /**
     * itemCount is the applied count when the task was queued; once every tag is in that count
     * there is nothing to load. Relative mode rebuilds those items from their shadow layout and
     * appends one render range of new items. The other mode traverses again from index 0 to
     * totalOffset plus one range.
     */
    private void dispatchScrollInner(final int itemCount) {
        ShadowNode parentShadowNode = uiImplementation.resolveShadowNode(parentTag);
        if (parentShadowNode == null) {
            ErrorReporter.report(reactContext, "[CustomScrollView] dispatchCustomViewUpdatesWhenScrollInner parentShadowNode is null.");
            return;
        }
        int scrollViewHeight = (int) parentShadowNode.getLayoutHeight();
        if (itemCount >= itemTags.size()) {
            return;
        }

        int stop = (int) Math.max(minThreshold, scrollViewHeight * scaleFactor);

        final List<CustomItem> items = new ArrayList<>();
        if (useRelativeOffsets) {
            Cursor2 cursor = new Cursor2(0, 0);
            int[] offset = new int[columnCount];
            for (int i = 0; i < itemCount; i++) {
                int tag = itemTags.get(i);
                CustomItem customItem = new CustomItem(tag, i);
                final ShadowNode reactShadowNode = uiImplementation.resolveShadowNode(customItem.tag);
                customItem.width = (int) reactShadowNode.getLayoutWidth();
                customItem.height = (int) reactShadowNode.getLayoutHeight();
                customItem.measured = true;
                appendItemProps(customItem);
                items.add(customItem);
                computeItemOffset(customItem, cursor, offset);
            }
            cursor.offset += traverseItems(itemCount, stop, items, "scroll");
            totalOffset = cursor.offset;
        } else {
            totalOffset = traverseItems(0, totalOffset + stop, items, "scroll");
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyItemsAndNotify(items, "scroll");
                pendingRefreshIndex = -1;
            }
        });
    }

    /**
     * @param startIndex 开始计算 index
     * @param startTop   需要计算的渲染高度
     * @param result     计算得到的 customItem
     * @return 已经计算的渲染的总高度
     */
    private int traverseItems(int startIndex, int startTop, List<CustomItem> result, String reason) {
        // Uses the applied item's nextColumn at startIndex as the start column when there is one;
        // index 0 or a start past the applied list starts at column 0.
        int startOffset = startIndex == 0 ? 0 : items.size() > startIndex ? items.get(startIndex).nextColumn : 0;
        return traverseItems(startIndex, startOffset, startTop, result, reason);
    }

    /**
     * Adds items from startIndex until their running height reaches startTop. Dirty items are
     * measured and dispatched, clean ones take their size from the shadow layout. The returned
     * height counts only items from startIndex, not from the list start. A non-positive startTop
     * is reported and yields 0 items and 0 height.
     */
    private int traverseItems(int startIndex, int startLeft, int startTop, List<CustomItem> result, String reason) {
        if (startTop <= 0) {
            ErrorReporter.report(reactContext, "[CustomScrollView] traverseCalculationCustomItem threshold <= 0.", reason);
            return 0;
        }

        ShadowNode parentShadowNode = uiImplementation.resolveShadowNode(parentTag);
        int scrollViewWidth = (int) parentShadowNode.getLayoutWidth();
        Cursor2 cursor = new Cursor2(startLeft, 0);
        int[] columnOffsets = new int[columnCount];
        for (int i = startIndex; i < itemTags.size(); i++) {
            int tag = itemTags.get(i);
            if (cursor.offset >= startTop) break;
            ItemState preRenderState = preRenderStates.get(tag);
            CustomItem customItem = new CustomItem(tag, i);
            appendItemProps(customItem);
            if (preRenderState.dirty) {
                dispatchCustomItem(i, customItem, scrollViewWidth, reason);
            } else {
                final ShadowNode reactShadowNode = uiImplementation.resolveShadowNode(tag);
                customItem.width = (int) reactShadowNode.getLayoutWidth();
                customItem.height = (int) reactShadowNode.getLayoutHeight();
                customItem.measured = true;
            }

            // In non-relative mode the subtree tags and cached wrapper are captured now; relative
            // mode reads them from live state in applyItems and getItemOperations.
            if (!useRelativeOffsets) {
                customItem.nodeTags = new HashSet<>(preRenderStates.get(customItem.tag).tags);
                customItem.cachedWrapper = itemCaches.get(customItem.tag);
            }
            computeItemOffset(customItem, cursor, columnOffsets);
            result.add(customItem);
        }

        return cursor.offset;
    }

    // 计算 list 中 [startIndex, endIndex) 的总高度
    private int sumOffsets(int startIndex, int endIndex, List<CustomItem> list) {
        // The end is clamped to the list size and the start column comes from the start item's
        // nextColumn. Example: three single-span items of 100 px in [0, 5) give 300.
        if (endIndex > list.size()) {
            endIndex = list.size();
        }
        int startColumn = startIndex == 0 || list.size() <= startIndex ? 0 : list.get(startIndex).nextColumn;
        Cursor2 cursor = new Cursor2(startColumn, 0);
        int[] offsets = new int[columnCount];
        for (int i = startIndex; i < endIndex; i++) {
            computeItemOffset(list.get(i), cursor, offsets);
        }
        return cursor.offset;
    }

    // 从 startIndex 开始向上或向下收集预渲染范围内的 item，返回到达范围时的 index，未到达返回 -1
    private int findPreRenderRange(int startIndex, int range, int offset, List<CustomItem> list, boolean reverse, List<CustomItem> result) {
        // Offsets here are relative to startIndex; baseOffset adds the height of the items before
        // it. The start item itself is collected only when offset is not positive. Example forward
        // walk with range 800, offset 500 and 300 px items from index 5: running heights 300, 600,
        // 900, 1200, 1500 reach 1300 at index 9, so items 6 to 9 are collected and 9 is returned.
        if (startIndex > list.size()) {
            startIndex = list.size();
        }
        int baseOffset = sumOffsets(0, Math.max(startIndex, 0), list);
        int startColumn = startIndex == 0 || list.size() <= startIndex ? 0 : list.get(startIndex).nextColumn;
        Cursor2 cursor = new Cursor2(startColumn, 0);
        int[] offsets = new int[columnCount];
        if (reverse) {
            for (int i = startIndex; i >= 0; i--) {
                CustomItem item = list.get(i);
                computeItemOffset(item, cursor, offsets);
                if (offset <= 0 || startIndex != i) {
                    // An item is beyond the cache when its top, counted from the list start, lies
                    // more than range * cacheScale away; item 6 above sits at 600 + 1500 - 300 =
                    // 1800 > 800.
                    item.beyondCache = cursor.offset + baseOffset - item.height > range * cacheScale;
                    int[] bounds = findRenderBounds(item, list, rowSpan * range);
                    item.startBound = bounds[0];
                    item.endBound = bounds[1];
                    result.add(item);
                }
                if (cursor.offset >= range + offset) {
                    return i;
                }
            }
        } else {
            for (int i = startIndex; i < list.size(); i++) {
                CustomItem item = list.get(i);
                computeItemOffset(item, cursor, offsets);
                if (offset <= 0 || startIndex != i) {
                    item.beyondCache = cursor.offset + baseOffset - item.height > range * cacheScale;
                    int[] bounds = findRenderBounds(item, list, rowSpan * range);
                    item.startBound = bounds[0];
                    item.endBound = bounds[1];
                    result.add(item);
                }
                if (cursor.offset >= range + offset) {
                    return i;
                }
            }
        }
        return -1;
    }

    // 以 item 为中心，向前向后各计算 range 高度，得到 [开始 index, 结束 index]，超出列表为 -1
    private int[] findRenderBounds(CustomItem item, List<CustomItem> list, int range) {
        // Walks forward and backward from the item until the height covered beyond the item itself
        // exceeds range, then steps columnCount - column further. Example with range 600, 300 px
        // single-span items, columnCount 2 and item 10: forward, index 13 reaches 900 past the
        // item's own height, giving end 15; backward, index 7 gives start 5. A bound that falls
        // outside the list, or a walk that never exceeds range, stays -1.
        int[] bounds = new int[2];
        int index = item.index;
        int start = -1;
        if (index >= 0 && index < list.size()) {
            int column = item.column;
            Cursor2 cursor = new Cursor2(column, 0);
            int[] offsets = new int[columnCount];
            int top = 0;
            int end = -1;
            for (int i = index; i < list.size(); i++) {
                CustomItem current = list.get(i);
                computeItemOffset(current, cursor, offsets);
                if (i == index) {
                    top = cursor.offset;
                }
                if (cursor.offset - top > range) {
                    int candidate = i + columnCount - current.column;
                    if (candidate < list.size()) {
                        end = candidate;
                    }
                    break;
                }
            }
            int[] backOffsets = new int[columnCount];
            Cursor2 backCursor = new Cursor2(column, 0);
            int bottom = 0;
            for (int i = index; i >= 0; i--) {
                CustomItem current = list.get(i);
                computeItemOffset(current, backCursor, backOffsets);
                if (i == index) {
                    bottom = backCursor.offset;
                }
                if (backCursor.offset - bottom > range) {
                    int candidate = i - columnCount - current.column;
                    if (candidate >= 0) {
                        start = candidate;
                    }
                    break;
                }
            }
            bounds[0] = start;
            bounds[1] = end;
            return bounds;
        }
        bounds[0] = -1;
        bounds[1] = -1;
        return bounds;
    }

    /**
     * Single-span items take a full row: the cursor moves down by the item height and every column
     * is aligned to it. Grid items add height plus rowGap to the cursor's column; the cursor
     * offset becomes the tallest column and the next column the shortest, with ties going to the
     * lower index. Example with 2 columns, rowGap 10 and heights 100, 150, 80: columns go [110,0],
     * [110,160], [200,160], offsets 110, 160, 200, and next columns 1, 0, 1.
     */
    private void computeItemOffset(CustomItem item, Cursor2 cursor, int[] offset) {
        if (item.spanCount <= 1) {
            cursor.column = 0;
            cursor.offset += item.height;

            for (int i = 0; i < columnCount; i++) {
                offset[i] = cursor.offset;
            }
        } else {
            offset[cursor.column] += item.height + item.layoutInfo.rowGap;
            item.column = cursor.column;
            int maxIndex = 0;
            int minIndex = 0;
            for (int i = 0; i < columnCount; i++) {
                if (offset[i] > maxIndex) {
                    maxIndex = offset[i];
                }
                if (offset[i] < offset[minIndex]) {
                    minIndex = i;
                }
            }
            cursor.offset = maxIndex;
            cursor.column = minIndex;
            item.nextColumn = cursor.column;
        }
    }

    /**
     * Applies a list without screen tags, so no operations run directly and the changes are only
     * reported to the adapter.
     */
    private void applyItemsAndNotify(List<CustomItem> customItems, String reason) {
        applyItems(customItems, null, reason);
    }


    /**
     * Operations of items already shown by the adapter at the same width and height run at once,
     * and their pending flags clear unless sticky; fresh nodes are excluded. The map of those
     * items goes to the adapter unless custom flush is on.
     */
    private void applyItems(List<CustomItem> customItems, Map<Integer, CustomItem> preRenderItems, String reason) {
        long batchStart = System.nanoTime();

        if (preRenderItems != null && preRenderItems.size() > 0) {
            Map<Integer, CustomItem> map = new HashMap<>();
            for (CustomItem item : customItems) {
                if (!item.freshNode && item.operations != null && item.operations.size() > 0) {
                    CustomItem preRenderItem = preRenderItems.get(item.tag);
                    if (preRenderItem != null && preRenderItem.width == item.width
                            && preRenderItem.height == item.height) {
                        for (UIViewOperationQueue.UIOperation operation : item.operations) {
                            operation.execute();
                        }
                        map.put(item.tag, item);
                        item.operations.clear();
                        if (!item.sticky) {
                            item.hasUpdates = false;
                            item.pendingUpdate = false;
                        }
                    }

                }
            }
            if (!useCustomFlush) {
                if (scrollView != null)
                    scrollView.setScreenTags(map);
            }
        }

        // 更新Item相关数据，并通知 Adapter 进行变化
        // 先获取oldItems的 部分数据：tag列表及映射关系
        List<Integer> removed = new ArrayList<>();
        List<Integer> diffList = new ArrayList<>();
        List<Integer> addedPositions = new ArrayList<>();
        List<Integer> oldctagItems = new ArrayList<>();
        Map<Integer, CustomItem> oldTagItems = new HashMap<>();
        // The old list's tags are gathered; each tag found in the new list is removed from this
        // list, so whatever is left was removed.
        for (CustomItem item : items) {
            oldctagItems.add(item.tag);
            oldTagItems.put(item.tag, item);
        }

        //扫描所有子节点
        for (int i = 0; i < customItems.size(); i++) {
            CustomItem item = customItems.get(i);
            if (!oldctagItems.contains(item.tag)) {
                addedPositions.add(i);
                if (item.nodeWrapper == null) {
                    if (useRelativeOffsets) {
                        item.nodeWrapper = itemCaches.get(item.tag);
                    } else {
                        item.nodeWrapper = item.cachedWrapper;
                    }
                }
            } else {
                CustomItem oldCustomItem = oldTagItems.get(item.tag);

                // An item that was just dispatched counts as changed only when it produced
                // operations and is a new object. In addition, one of these must hold: the
                // optimization is off, it is sticky, no screen map was given, it is on screen, or
                // its size changed.
                if (!item.measured) {
                    if (item.hasUpdates && item != oldCustomItem && (customUpdateOptimizeDisabled
                            || item.sticky || preRenderItems == null || preRenderItems.containsKey(item.tag)
                            || item.width != oldCustomItem.width
                            || item.height != oldCustomItem.height)) { //组件真正更新了，再request
                        diffList.add(i);
                    }
                    item.measured = true;
                }

                if (item.nodeWrapper == null) {
                    item.nodeWrapper = oldCustomItem.nodeWrapper;
                }
                // Matched items keep their previous pre-render state, and a pre-rendered item with
                // a pending update is handed to the adapter again.
                if (preRenderEnabled) {
                    item.preRendered = oldCustomItem.preRendered;//这里继承了更新前的 preRendered 状态
                    item.preRenderStatus = oldCustomItem.preRenderStatus;
                    item.preRenderItem = oldCustomItem.preRenderItem;//这里继承了更新前的 preRenderItem
                    item.beyondCache = oldCustomItem.beyondCache;
                    item.startBound = oldCustomItem.startBound;
                    item.endBound = oldCustomItem.endBound;
                    if (item.preRendered && item.pendingUpdate) {
                        scrollView.addItem(item);
                        item.pendingUpdate = false;
                    }
                }
            }
            // Cast to Integer so the tag value is removed, not the element at that index.
            oldctagItems.remove((Integer) item.tag);
        }

        // scan whether have items removed
        for (int i = 0; i < items.size(); i++) {
            if (oldctagItems.contains(items.get(i).tag)) {
                removed.add(i);
            }
        }

        // The list is switched before the adapter is notified, and each item's operations are
        // dropped because they ran above or were handed off.
        this.items = customItems;
        for (int i = 0; i < this.items.size(); i++) {
            CustomItem item = this.items.get(i);
            item.operations = null;

            //更新后部分节点需要更新最新的pre-render信息。
            if (preRenderEnabled && (removed.contains(i) || diffList.contains(i))) {
                item.preRendered = false;
                item.preRenderItem = null;
                item.preRenderStatus = 0;
                MSCLogger.log("MSCCustomScrollController", new Object[]{null, "setData 更新item信息," + "设置preRenderItem=null:",
                        removed.contains(i) ? "remove" : "-",
                        diffList.contains(i) ? "diff" : "-", "i:", i, "index:", item.index, "tag:", item.tag});
            }
        }

        // Any change also forces the next pre-render pass through needsRefresh.
        if (removed.size() > 0 || addedPositions.size() > 0 || diffList.size() > 0) {
            needsRefresh = true;
            if (scrollView != null) {
                // 将需要同步更新的信息传递给 adapter.
                scrollView.setItemIds(removed, addedPositions, diffList);
            }
        }
        perfTracker.recordRender(Integer.MIN_VALUE, 7, batchStart);
    }

    /**
     * Lays out and dispatches one item. The root is measured at most at the component width less
     * margins, divided by spanCount, with free height; for example 1080 with margins 24 and 24 and
     * span 2 gives 516. Its subtree's operations are then collected, and the item's size, update
     * flags and node wrapper are set from them. Unkeyed items execute their operations in a UI
     * block; keyed items keep them for the adapter.
     */
    private void dispatchCustomItem(int itemIndex, final CustomItem customItem, int componentWidth, String reason) {
        long itemStart = System.nanoTime();
        final ShadowNode rootShadowNode = uiImplementation.resolveShadowNode(customItem.tag);
        if (rootShadowNode == null) {
            ErrorReporter.report(reactContext, "[CustomScrollView] dispatchCustomItem rootShadowNode is null.");
            return;
        }
        rootShadowNode.setCustomLayoutRoot(true);
        int measuredWidth = componentWidth;
        if (customItem.layoutInfo.margin != null) {
            measuredWidth = componentWidth - customItem.layoutInfo.margin.left - customItem.layoutInfo.margin.right;
        }
        measuredWidth = measuredWidth / customItem.spanCount;
        rootShadowNode.measure(
                View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        uiImplementation.getUIViewOperationQueue().startBatch();
        uiImplementation.dispatchViewUpdates(customItem.tag, -1, true);
        // The subtree tags must be refreshed before collectOperations. That call pulls only those
        // tags' operations out of the shared queue, so they are not flushed with the rest of the
        // page.
        refreshPreRenderState(customItem.tag);

        Set<Integer> renderNodeTags = preRenderStates.get(customItem.tag).tags;
        final List<UIViewOperationQueue.UIOperation> operations = uiImplementation.getUIViewOperationQueue()
                .collectOperations(renderNodeTags);
        customItem.width = (int) rootShadowNode.getLayoutWidth();
        customItem.height = (int) rootShadowNode.getLayoutHeight();
        customItem.hasUpdates = operations != null && operations.size() > 0;
        if (customItem.hasUpdates) {
            customItem.pendingUpdate = true;
        }
        if (operations != null && operations.size() > 0) {
            final CustomNodeWrapper cacheItem = itemCaches.get(customItem.tag);
            if (TextUtils.isEmpty(customItem.key)) {
                // Operations run on first mount, for non-recyclable items, or when the root view
                // already exists.
                final boolean updateView = cacheItem == null || !customItem.recyclable;
                final boolean isItemMount = cacheItem == null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIViewOperationQueue perfOpQueue = reactContext.getUIImplementation().getUIViewOperationQueue();
                        if (updateView || perfOpQueue.getNativeViewHierarchyManager().resolveView(customItem.tag) != null) {
                            if (flushFixDisabled) {
                                perfOpQueue.executeOperations(operations, true);
                            } else {
                                perfOpQueue.executeOperations(operations, isItemMount);
                            }
                        }
                    }
                });
            } else {
                //更新数据集合，供 adapter 调用
                customItem.operations = operations;
            }

            // Only items that produced operations rebuild and re-cache their node wrapper.
            buildItemProps(cacheItem, customItem, operations);
            itemCaches.put(customItem.tag, customItem.nodeWrapper);
            perfTracker.recordRender(Integer.MIN_VALUE, 8, itemStart);
        } else {
            perfTracker.recordRender(Integer.MIN_VALUE, 8 , itemStart);
        }
    }

    private void buildItemProps(CustomNodeWrapper cache, CustomItem customItem,
                                List<UIViewOperationQueue.UIOperation> operations) {
        // A wrapper built without a cache is marked freshNode, so applyItems will not run its
        // operations directly against an item already on screen.
        if (cache == null) {
            customItem.nodeWrapper = propsBuilder.buildItemInfo(null, customItem.tag, operations);
            customItem.freshNode = true;
        } else {
            // The cached tree is copied so applying operations leaves the cached wrapper as it
            // was. listNodeMap is rebuilt from the copy so it points at the new nodes.
            CustomNodeWrapper wrapper = new CustomNodeWrapper();
            wrapper.listNode = cache.listNode.copy();
            wrapper.listNodeMap = new HashMap<>();
            collectPerfItems(wrapper.listNode, wrapper.listNodeMap);
            propsBuilder.buildItemInfo(wrapper, customItem.tag, operations);
            customItem.nodeWrapper = wrapper;
        }
    }

    /**
     * Wraps the task in a UIBlock on the UI manager module, so it runs in the order UI blocks were
     * queued.
     */
    private void runOnUiThread(final Runnable task) {
        reactContext.getUIManagerModule().addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nvhm) {
                task.run();
            }
        });
    }

    /**
     * Maps every node's viewId in the tree to its node, depth first.
     */
    private void collectPerfItems(PerfNode node, Map<Integer, PerfNode> items) {
        items.put(node.viewId, node);
        if (node.children != null && node.children.size() > 0) {
            for (PerfNode child : node.children) {
                collectPerfItems(child, items);
            }
        }
    }

    /**
     * Walks every applied item with the shared cursor. scrollOffset is the column offset at
     * nextColumn of the last item before the first visible one, minus firstOffset. Example with
     * 200 px single-span items, firstPosition 3 and firstOffset 50: scrollOffset is 600 - 50 =
     * 550. contentHeight is the total height.
     */
    public ScrollRange getScrollRange(ListVisibilityData visibilityData, int componentHeight, boolean isNestedScroll) {
        if (scrollRange == null) scrollRange = new ScrollRange();
        resetScrollCursor();

        int firstVisibleIndex = visibilityData.firstPosition;
        if (firstVisibleIndex > items.size()) {
            firstVisibleIndex = items.size();
        }
        //是否在边界处理
        boolean atBottom = true;
        // atBottom can only be true for a nested scroll whose applied list holds every item, and
        // then only within minThreshold of the end.
        if (!isNestedScroll || items.size() != itemCount) {
            atBottom = false;
        }

        int minValue = 0;
        for (int currentIndex = 0; currentIndex < items.size(); currentIndex++) {
            CustomItem item = items.get(currentIndex);
            computeItemOffset(item, offsetCursor, columnOffsets);
            if (currentIndex < firstVisibleIndex)
                minValue = columnOffsets[item.nextColumn];
        }
        scrollRange.scrollOffset = (minValue - visibilityData.firstOffset);
        scrollRange.atBottom = atBottom && scrollRange.scrollOffset >= offsetCursor.offset - componentHeight - minThreshold;
        scrollRange.contentHeight = offsetCursor.offset;
        return scrollRange;
    }

    /**
     * Adds plain item heights from firstPosition up to position without column layout, then
     * positionOffset and firstOffset; indices outside the list add nothing. Example: heights 100
     * and 120 from position 2 to 4 with offsets 10 and 5 give 235.
     */
    public int getOffsetForPosition(ListVisibilityData data, int position, int positionOffset) {
        int offset = 0;
        for (int i = data.firstPosition; i < position; i++) {
            if (i >= 0 && i < items.size()) {
                CustomItem customItem = items.get(i);
                offset += customItem.height;
            }
        }
        offset += positionOffset + data.firstOffset;
        return offset;
    }

    private void resetScrollCursor() {
        if (offsetCursor == null) {
            offsetCursor = new Cursor2(0, 0);
        } else {
            offsetCursor.column = 0;
            offsetCursor.offset = 0;
        }

        if (columnOffsets == null) {
            columnOffsets = new int[columnCount];
        } else {
            for (int i = 0; i < columnCount; i++) {
                columnOffsets[i] = 0;
            }
        }
    }

    public boolean isRenderOptimized() {
        return renderOptimized;
    }

    /**
     * Clears an item's pre-render mark and sets status 4 so a later pre-render pass may pick it
     * again. If the item's index now points at another tag, the item is found by tag instead.
     */
    public void recycleItem(CustomItem item) {
        if (!preRenderEnabled) return;
        if (item == null) return;
        int position = item.index;
        if (position < 0 || position >= items.size()) return;
        if (items.get(position).tag != item.tag) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).tag == item.tag) {
                    items.get(i).preRendered = false;
                    items.get(i).preRenderStatus = 4;
                    items.get(i).preRenderItem = null;
                    MSCLogger.log("MSCCustomScrollController", new Object[]{null, "recycleItem 更新item信息--1," + "设置preRenderItem=null, position:", position, "tag:", item.tag});
                    return;
                }
            }
            return;
        }
        items.get(position).preRendered = false;
        items.get(position).preRenderStatus = 4;
        items.get(position).preRenderItem = null;
        MSCLogger.log("MSCCustomScrollController", new Object[]{null, "recycleItem 更新item信息," + "设置preRenderItem=null, position:", position, "tag:", item.tag});
    }

    /**
     * Computes the same scroll offset as getScrollRange, but with a fresh cursor and only over
     * items before the first visible one.
     */
    public int getScrollOffset(ListVisibilityData visibilityData) {
        int firstVisibleIndex = visibilityData.firstPosition;
        if (firstVisibleIndex > items.size()) {
            firstVisibleIndex = items.size();
        }
        Cursor2 cursor = new Cursor2(0, 0);
        int[] columnOffsets = new int[columnCount];
        int minValue = 0;
        for (int i = 0; i < firstVisibleIndex; i++) {
            CustomItem item = items.get(i);
            computeItemOffset(item, cursor, columnOffsets);
            minValue = columnOffsets[item.nextColumn];
        }
        return minValue - visibilityData.firstOffset;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getItemCount() {
        return items.size();
    }

    public CustomItem getItem(int position) {
        // Returns null for positions outside the applied list.
        if (position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    public ListNodeManager getPropsBuilder() {
        return propsBuilder;
    }

    /**
     * Returns the node from the first cached wrapper whose map holds the tag, or null.
     */
    public PerfNode findPerfItem(int tag) {
        for (CustomNodeWrapper wrapper : itemCaches.values()) {
            if (wrapper != null && wrapper.listNodeMap != null && wrapper.listNodeMap.containsKey(tag)) {
                return wrapper.listNodeMap.get(tag);
            }
        }
        return null;
    }

    /**
     * Result of getScrollRange: scroll offset in content coordinates, total content height and
     * whether the view sits at the end.
     */
    public static class ScrollRange {
        public int scrollOffset;
        public int contentHeight;
        public boolean atBottom;
    }

    /**
     * Grid or list parent layout data copied onto each item by appendItemProps; position is the
     * item's index within its parent.
     */
    public static class ItemPadding {
        public int columnGap;
        public int rowGap;
        public Rect margin;
        public int position;
        public int childCount;
    }

    /**
     * One item as laid out and applied. Size comes from measuring or the shadow layout, column and
     * nextColumn from computeItemOffset, and the pre-render fields are carried between lists by
     * applyItems.
     */
    public static class CustomItem {
        public int width;
        public int height;
        public int index;
        /**
         * True once the size is known and applyItems has looked at the item.
         */
        public boolean measured;
        /**
         * hasUpdates means the last dispatch produced operations; pendingUpdate stays set until
         * the adapter receives them.
         */
        public boolean hasUpdates = false;
        public boolean sticky;
        public double stickyTop;
        public int spanCount = 1;
        public int column = 0;
        public int nextColumn = 0;
        public String key;
        public boolean recyclable = false;
        public boolean hasKey = false;
        public ItemPadding layoutInfo;
        public CustomNodeWrapper nodeWrapper;
        /**
         * Operations kept for keyed items until the adapter or applyItems runs them.
         */
        public List<UIViewOperationQueue.UIOperation> operations;
        /**
         * Snapshots taken in non-relative mode during traversal.
         */
        public CustomNodeWrapper cachedWrapper;
        public Set<Integer> nodeTags;
        public boolean freshNode = false;
        // 是否超出渲染缓存范围
        public boolean beyondCache = true;
        /**
         * Index range from findRenderBounds, -1 when unknown or past the list.
         */
        public int startBound = -1;
        public int endBound = -1;
        //预渲染状态
        public boolean preRendered = false;
        public boolean pendingUpdate = false;
        public CustomPreRenderItem preRenderItem;
        /**
         * Set to 0 when reset by applyItems and to 4 by recycleItem.
         */
        public int preRenderStatus = 0;
        public int tag;

        public CustomItem(int tag, int index) {
            this.tag = tag;
            this.index = index;
            layoutInfo = new ItemPadding();
        }

        @Override
        public String toString() {
            return "CustomItem(" + hashCode() + "){" + "tag=" + tag +
                    ", index=" + index + '}';
        }

    }

    /**
     * Subtree tags of one item root and whether it must be dispatched again; a new state starts
     * dirty so its first traversal measures it.
     */
    private static class ItemState {
        public int tag;
        public Set<Integer> tags = new HashSet<>();
        public boolean dirty = true;

        public ItemState(int tag) {
            this.tag = tag;
        }
    }

    /**
     * Running column and height during an offset walk.
     */
    private static class Cursor2 {
        public int column;
        public int offset;

        public Cursor2(int column, int offset) {
            this.column = column;
            this.offset = offset;
        }
    }

    /**
     * Makes queued load-more tasks skip until the next dispatchBindUpdates.
     */
    public void markUpdatePending() {
        updatePending = true;
    }

    /**
     * Rebuilds visibleTags from the subtrees of rootTags; it does nothing when the NPE fix is
     * disabled.
     */
    public void collectVisibleTags() {
        if (itemTypeNpeFixDisabled) return;
        Set<Integer> tags = new HashSet<>();
        for (int i = 0; i < rootTags.size(); i++) {
            ShadowNode root = uiImplementation.resolveShadowNode(rootTags.get(i));
            if (root != null) {
                collectTagsInto(root, tags);
            }
        }
        visibleTags = tags;
    }

    private void addPreRenderState(int tag) {
        ItemState itemState = new ItemState(tag);
        preRenderStates.put(itemState.tag, itemState);
    }

    /**
     * Marks the item owning the tag dirty so its next traversal dispatches it again; returns false
     * for tags outside dispatched items.
     */
    public boolean tryMarkPreRendered(int tag) {
        if (!customItemTags.contains(tag)) return false;
        for (ItemState state : preRenderStates.values()) {
            if (state.tags.contains(tag)) {
                state.dirty = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Expects a state for the tag, which insertItem creates. It captures the current subtree,
     * clears dirty and adds the tags to customItemTags.
     */
    private void refreshPreRenderState(int tag) {
        ItemState preRenderState = preRenderStates.get(tag);
        preRenderState.tags = collectSubtreeTags(tag);
        preRenderState.dirty = false;
        customItemTags.addAll(preRenderState.tags);
    }

    /**
     * Takes from the shared operation queue the operations of the item's subtree, using live state
     * in relative mode and the traversal snapshot otherwise.
     */
    public List<UIViewOperationQueue.UIOperation> getItemOperations(CustomItem customItem) {
        if (useRelativeOffsets) {
            ItemState state = preRenderStates.get(customItem.tag);
            if (state == null) {
                return new ArrayList<>();
            }
            return uiImplementation.getUIViewOperationQueue().collectOperations(state.tags);
        } else {
            return uiImplementation.getUIViewOperationQueue().collectOperations(customItem.nodeTags);
        }
    }

    private Set<Integer> collectSubtreeTags(int rootTag) {
        Set<Integer> tags = new HashSet<>();
        ShadowNode rootNode = reactContext.getUIImplementation().resolveShadowNode(rootTag);
        if (rootNode == null) return tags;
        collectTagsInto(rootNode, tags);
        return tags;
    }

    /**
     * Adds the node's tag and recurses into every child.
     */
    private void collectTagsInto(ShadowNode node, Set<Integer> tags) {
        if (node == null) return;
        tags.add(node.getReactTag());
        for (int i = 0; i < node.getChildCount(); i++) {
            collectTagsInto(node.getChildAt(i), tags);
        }
    }

    /**
     * Clears state and posts an empty list so the adapter sees every item removed, unregisters the
     * event listener and removes every item's views.
     */
    public void resetAll() {
        preRenderStates.clear();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                itemCount = 0;
                applyItemsAndNotify(new ArrayList<CustomItem>(), "clear");
            }
        });

        uiImplementation.getEventDispatcher().removeListener(eventListener);

        for (int tag : itemTags) {
            final ShadowNode reactShadowNode = uiImplementation.resolveShadowNode(tag);
            if (reactShadowNode == null) continue;
            boolean hasKey = !TextUtils.isEmpty(getItemKey(reactShadowNode));
            removeItemView(reactShadowNode, hasKey, true);
        }
    }

    /**
     * Subtree tags are collected before the shadow node is removed, so the UI block still has them
     * afterwards.
     */
    private void removeItemView(final ShadowNode reactShadowNode, boolean hasKey, boolean forceRemove) {
        final Set<Integer> tags = collectSubtreeTags(reactShadowNode.getReactTag());
        uiImplementation.removeShadowNode(reactShadowNode);

        if (hasKey) {
            uiImplementation.getUIViewOperationQueue().addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nvhm) {
                    for (int t : tags) {
                        nvhm.removeTag(t);
                    }
                }
            });
        } else {
            uiImplementation.getUIViewOperationQueue().addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nvhm) {
                    final View view = nvhm.resolveView(reactShadowNode.getReactTag());
                    if (view != null) {
                        nvhm.dropView(view);
                        for (int tag : tags) {
                            nvhm.removeTag(tag);
                        }
                    }
                }
            });
        }
    }

    /**
     * Expects a non-empty list. It finds min and max, skipping zeros after the first entry, and
     * checks that they fit in a run of that size: [3,4,5] gives 2 <= 2 and true, [3,5] gives 2 <=
     * 1 and false.
     */
    public boolean isContiguous(List<Integer> added) {
        int min = added.get(0);
        int max = added.get(0);
        for (int i = 1; i < added.size(); i++) {
            if (added.get(i) < min && added.get(i) != 0) {
                min = added.get(i);
            }
            if (added.get(i) > max && added.get(i) != 0) {
                max = added.get(i);
            }
        }
        return max - min <= added.size() - 1;
    }

    /**
     * Copies key, recycle flag, gaps, margin, position, child count and span count from a grid or
     * list parent, and sticky data from a sticky header node; unknown parents leave the defaults.
     */
    private void appendItemProps(CustomItem customItem) {
        ShadowNode reactShadowNode = reactContext.getUIImplementation().resolveShadowNode(customItem.tag);
        if (reactShadowNode == null) {
            ErrorReporter.report(reactContext, "appendItemProps reactShadowNode null", customItem);
            return;
        }
        String key = getItemKey(reactShadowNode);
        customItem.key = key;
        customItem.hasKey = !TextUtils.isEmpty(key);

        ShadowNode parentShadowNode = reactShadowNode.getParent();
        if (parentShadowNode instanceof MSCScrollGridShadowNode) {
            MSCScrollGridShadowNode gridParent = (MSCScrollGridShadowNode) parentShadowNode;
            customItem.recyclable = gridParent.enableDispose;
            customItem.layoutInfo.columnGap = gridParent.crossAxisGap;
            customItem.layoutInfo.rowGap = gridParent.mainAxisGap;
            customItem.layoutInfo.margin = gridParent.paddingRect;
            customItem.layoutInfo.position = gridParent.indexOf((ShadowNode) reactShadowNode);
            customItem.layoutInfo.childCount = gridParent.getChildCount();
            customItem.spanCount = gridParent.crossAxisCount;
        } else if (parentShadowNode instanceof MSCScrollListShadowNode) {
            MSCScrollListShadowNode listParent = (MSCScrollListShadowNode) parentShadowNode;
            customItem.recyclable = listParent.enableDispose;
            customItem.layoutInfo.margin = listParent.paddingRect;
            customItem.layoutInfo.position = listParent.indexOf((ShadowNode) reactShadowNode);
            customItem.layoutInfo.childCount = listParent.getChildCount();
        }
        if (reactShadowNode instanceof MSCStickyHeaderShadowNode) {
            customItem.sticky = true;
            customItem.stickyTop = ((MSCStickyHeaderShadowNode) reactShadowNode).getOffsetTop();
        }
    }

    /**
     * Returns null for a sticky header without children.
     */
    private String getItemKey(ShadowNode reactShadowNode) {
        if (reactShadowNode instanceof MSCStickyHeaderShadowNode) {
            // sticky 节点取第一个子节点的 key
            if (reactShadowNode.getChildCount() > 0) {
                ShadowNode child = reactShadowNode.getChildAt(0);
                if (child != null) {
                    return child.getKey();
                }
            }
            return null;
        } else {
            return reactShadowNode.getKey();
        }
    }

    /**
     * Returns the stored object itself. When override keys were recorded, it returns one copy
     * without them and forgets the keys, so the next call returns the full object.
     */
    public JSONObject getItemProps(int tag) {
        JSONObject itemProp = itemProps.get(tag);
        if (itemProp == null) return null;
        if (!overriddenKeys.containsKey(tag)) return itemProp;

        Set<String> keys = overriddenKeys.get(tag);
        overriddenKeys.remove(tag);
        if (keys != null && keys.size() > 0) {
            JSONObject subProp = new JSONObject();
            for (Iterator<String> it = itemProp.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!keys.contains(key)) {
                    try {
                        subProp.put(key, itemProp.opt(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return subProp;
        }
        return itemProp;
    }

    public boolean isCustomItem(int tag) {
        return customItemTags.contains(tag);
    }

    public boolean isVisibleTag(int tag) {
        return visibleTags.contains(tag);
    }

    /**
     * Overwrites or adds each top-level key of updateProp in the tag's stored props.
     */
    public void mergeItemProps(int tag, JSONObject updateProp) {

        JSONObject itemProp = itemProps.get(tag);
        if (itemProp == null) {
            itemProp = new JSONObject();
            itemProps.put(tag, itemProp);
        }

        for (Iterator<String> it = updateProp.keys(); it.hasNext(); ) {
            String key = it.next();
            try {
                itemProp.put(key, updateProp.opt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
