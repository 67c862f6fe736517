/*
 * Reports how much of the nodes inside PerfListView items, picked by a class selector, overlap a
 * reference rectangle, and sends the changes as r_list_Intersection_change events. addObserver
 * turns request parameters into an ObserverConfig stored under the list's id, attaches scroll,
 * event and list-change listeners to that list once, and schedules a first check on the UI thread.
 * Each check measures the reference and root rectangles, gathers matching nodes from the list's
 * item views, and compares each node with its last stored ratio through computeIntersection.
 * Whole-list checks also report items that have left view. Per-observer state lives in the
 * config's itemRatios map, keyed by item and then by node id. When the custom-relative mode is on,
 * the constructor also hooks page-wide scroll or change events and UI updates, so observers
 * measured against the viewport or a custom view are rechecked.
 */
package com.meituan.msc.uimanager.intersection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.config.MSCRenderRealtimeConfig;
import com.meituan.msc.jse.bridge.MSCWritableMap;
import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.mmpviews.perflist.OnListChangeListener;
import com.meituan.msc.mmpviews.perflist.event.RListEventEmitter;
import com.meituan.msc.mmpviews.perflist.node.PerfItem.ItemKey;
import com.meituan.msc.mmpviews.perflist.model.PerfNode;
import com.meituan.msc.mmpviews.perflist.view.PerfListView;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.resource.R;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.UIManagerListener;
import com.meituan.msc.uimanager.error.ErrorReporter;
import com.meituan.msc.uimanager.events.Event;
import com.meituan.msc.uimanager.events.EventDispatcher;
import com.meituan.msc.uimanager.events.UIEvent;
import com.meituan.msc.uimanager.events.UIEventListener;
import com.meituan.msc.uimanager.perflist.BatchingOperationQueue;
import com.meituan.msc.uimanager.perflist.PerfListHierarchyManager;
import com.meituan.msc.views.ReactRootView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RListIntersectionObserverModule extends ObserverModuleBase {

    /**
     * Supplies a JSON string attached as "dataset" to each reported entry. A null or empty result
     * leaves the entry without one; a string that fails to parse is dropped, but the entry is
     * still sent.
     */
    public interface DatasetProvider {
        @Nullable
        String getDataset(int pageId, int viewId, int itemIndex, int nodeId);
    }

    /**
     * Last known intersection ratio per target node id for one list item. -1 marks a node with
     * nothing to compare against: either it was never measured and had no initial ratio, or it was
     * already reported as exited.
     */
    private static class ItemRatios {
        public ItemKey key;
        public Map<Integer, Float> ratios;
    }

    /**
     * Parsed state of one observer, plus the rectangles that checkObserver overwrites before each
     * use.
     */
    private static class ObserverConfig {
        public int pageId;
        public int viewId;
        public String observerId;
        public String targetSelector;
        public JSONArray thresholds;
        public float initialRatio;
        public boolean isRealTime;
        public String type;
        public JSONObject margins;
        public int relativeTag;
        public WeakReference<View> relativeNode;
        public ObserverRect relativeRect;
        public ObserverRect rootRect;
        /**
         * True for list-relative observers (empty or "list" type). It decides whether rootRect is
         * the relative view's own rect or the viewport's, and it is only consulted when fixEnabled
         * is on.
         */
        public boolean root = true;
        /**
         * Keyed weakly by ItemKey, so ratio state can go away once an item is no longer referenced
         * elsewhere. collectExitEntries also removes keys that the list no longer indexes.
         */
        public Map<ItemKey, ItemRatios> itemRatios = new WeakHashMap<>();
    }

    /**
     * One item's match: its key, its position in the list, the views whose class matched the
     * selector, and the entries that buildItemResult fills in for them.
     */
    private static class ItemResult {
        public ItemKey item;
        public int index;
        public List<View> targetNode;
        public JSONArray results;
    }

    /**
     * Read once at construction. When set, whole-list checks also scan item views placed beside
     * the list in its parent.
     */
    private final boolean checkSiblings;
    /**
     * Read once at construction. When false, the constructor registers no global listeners, every
     * observer is measured against the list's own rect, and type, relativeTag and margins are
     * ignored.
     */
    private final boolean fixEnabled;

    /**
     * 为true时监听swiper事件，否则监听onChange事件
     */
    private boolean swiperObserverFix;

    @Nullable
    private final DatasetProvider datasetProvider;

    @Nullable
    private ReactApplicationContext context;

    /**
     * Observer configs keyed by the list view's id. Several observers can share one list, and they
     * are checked in insertion order.
     */
    private final Map<Integer, List<ObserverConfig>> observers = new HashMap<>();

    /**
     * Lists that already carry this module's scroll, event and change listeners.
     */
    private final Set<PerfListView> listenedLists = Collections.newSetFromMap(new WeakHashMap<PerfListView, Boolean>());

    /**
     * viewport视角的 节点ref
     */
    private WeakReference<View> viewportRef;

    /**
     * Returns early when fixEnabled is false, when the UI layer is not ready, or when the root
     * view cannot be resolved. In the last two cases viewportRef stays null, so viewport-type
     * observers have no relative view and checkObserver skips them.
     */
    public RListIntersectionObserverModule(ReactApplicationContext context, @Nullable DatasetProvider datasetProvider) {
        super(context);
        this.context = context;
        this.datasetProvider = datasetProvider;

        this.checkSiblings = MSCRenderConfig.isRListStickyObserverEnabled();
        this.fixEnabled = MSCRenderConfig.isRListIntersectionCustomEnabled();

        if (!fixEnabled) {
            return;
        }

        if (context == null || context.getUIImplementation() == null || context.getUIImplementation().getUIViewOperationQueue() == null
                || context.getUIImplementation().getOperationQueue().getNativeViewHierarchyManager() == null) {
            ErrorReporter.report(context, "[IntersectionObserverModule] is not prepared.");
            return;
        }

        NativeViewHierarchyManager nativeViewHierarchyManager = context.getUIManagerModule().getUIImplementation()
                .getUIViewOperationQueue().getNativeViewHierarchyManager();

        // The hierarchy's root view serves as the viewport and is captured once here.
        int viewportId = nativeViewHierarchyManager.getRootViewTag();
        if (nativeViewHierarchyManager.resolveView(viewportId) == null) {
            return;
        }
        this.viewportRef = new WeakReference<>(nativeViewHierarchyManager.resolveView(viewportId));

        swiperObserverFix = context.getRuntimeDelegate().enableSwiperObserverFix();

        EventDispatcher eventDispatcher = context.getUIManagerModule().getEventDispatcher();
        if (eventDispatcher != null) {
            eventDispatcher.addListener(new UIEventListener() {
                @Override
                public void onEvent(UIEvent event) {
                    // With the flag on, SwiperScrollEvent instances replace events named
                    // "onChange" as the second trigger besides "onScroll". In both modes every
                    // other event is ignored.
                    if (swiperObserverFix) {
                        if (!"onScroll".equals(event.getEventName()) && !(event instanceof SwiperScrollEvent)) {
                            return;
                        }
                    } else {
                        if (!"onScroll".equals(event.getEventName()) && !"onChange".equals(event.getEventName())) {
                            return;
                        }
                    }

                    int sourceTag = event.getViewTag();
                    View subView = nativeViewHierarchyManager.findView(sourceTag);
                    if (subView instanceof PerfListView) {
                        // 列表自身的事件由列表上的监听处理
                        return;
                    }
                    // A scroll or change anywhere else on the page can move lists relative to the
                    // viewport or a custom view. Every non-list observer on every registered list
                    // is therefore rechecked.
                    checkAllObservers();
                }
            });
        }

        context.getUIManagerModule().addUIManagerListener(new UIManagerListener() {
            @Override
            public void onReset() {

            }

            @Override
            public void onUpdated(int tag) {
                // Any UI update, whatever its tag, triggers the same recheck of non-list
                // observers.
                checkAllObservers();
            }
        });
    }

    /**
     * 添加列表结点相交检测
     */
    public void addObserver(JSONObject params) {
        // Does nothing, and stores no config, for null params or when viewId does not resolve to a
        // PerfListView.
        if (params == null) {
            return;
        }
        final int viewId = params.optInt("viewId");
        View scrollView = context.getUIImplementation().resolveViewByTag(viewId);
        if (!(scrollView instanceof PerfListView)) {
            return;
        }

        final PerfListView listView = (PerfListView) context.getUIImplementation().resolveViewByTag(viewId);

        final ObserverConfig config = parseObserverConfig(params);

        if (fixEnabled) {
            // "list" or an empty type measures against the list and uses its rect as root.
            // "viewport" uses the root view, and "customize" uses the view with relativeTag. Any
            // other string also measures against the list but, with root false, takes the viewport
            // as its root.
            config.root = TextUtils.isEmpty(config.type) || "list".equals(config.type);
            if ("customize".equals(config.type)) {
                // If no view has relativeTag, the reference holds null and every check of this
                // observer returns early.
                config.relativeNode = new WeakReference<>(context.getUIImplementation().findViewByTag(config.relativeTag));
            } else if ("viewport".equals(config.type)) {
                config.relativeNode = this.viewportRef;
            } else {
                // list || ''
                config.relativeNode = new WeakReference<>(listView);
            }
        }

        List<ObserverConfig> observerConfigList = observers.get(listView.getId());
        if (observerConfigList == null) {
            observerConfigList = new ArrayList<>();
            observers.put(listView.getId(), observerConfigList);
        }

        observerConfigList.add(config);

        // Set.add returns false for a list seen before, so each list gets one set of listeners
        // however many observers are added. Those listeners look up the current config list on
        // every call.
        if (listenedLists.add(listView)) {
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int i, int i1) {
                    // Every scroll step checks only observers flagged realtimeObserver; the others
                    // wait for the list to settle.
                    checkObserversByFlag((PerfListView) recyclerView, null, true);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Once scrolling stops, only non-realtime observers are checked, so scrolling
                    // evaluates each observer through just one of these two callbacks.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        checkObserversByFlag((PerfListView) recyclerView, null, false);
                    }
                }
            });

            listView.addEventListener(new UIEventListener() {
                @Override
                public void onEvent(UIEvent event) {
                    // Only scroll and animation-finish events lead to a check here. The check is
                    // limited to the one item of this list that contains the event's target view.
                    if (!event.getEventName().equals("onScroll") && !event.getEventName().equals("onAnimationfinish")) {
                        return;
                    }
                    if (!(event instanceof Event)) {
                        return;
                    }

                    View target = ((Event) event).getTargetView();
                    if (target != null
                            && target.getContext() instanceof ReactContext) {
                        // The check runs only when the target's context dispatches through an
                        // RListEventEmitter.
                        if (((ReactContext) target.getContext()).getUIManagerModule().getEventDispatcher().getEventEmitter() instanceof RListEventEmitter) {
                            checkObservers(listView, target);
                        }
                    }
                }
            });

            listView.addOnListChangeListener(new OnListChangeListener() {
                @Override
                public void onListChanged() {
                    // A list change rechecks every observer of the list over all items, including
                    // exit reporting.
                    checkObservers(listView, null);
                }
            });
        }

        // Posted to the UI thread because it reads view bounds. Only the new observer is
        // evaluated, so existing observers on the same list are not re-emitted.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkObserver(listView, null, config);
            }
        });
    }

    /**
     * Missing keys take JSON defaults: 0 for ints, "" for strings, false for the realtime flag and
     * null for margins.
     */
    private ObserverConfig parseObserverConfig(JSONObject params) {
        ObserverConfig config = new ObserverConfig();
        config.pageId = params.optInt("pageId");
        config.viewId = params.optInt("viewId");
        config.observerId = params.optString("observerId");

        config.isRealTime = params.optBoolean("realtimeObserver");

        config.type = params.optString("observerType");
        config.relativeTag = params.optInt("relativeTag");
        config.margins = params.optJSONObject("margins");

        JSONArray srcThresholds = params.optJSONArray("thresholds");
        JSONArray thresholds = new JSONArray();
        if (srcThresholds != null) {
            try {
                // Out-of-range values are dropped rather than clamped, and a non-numeric entry
                // reads as NaN and fails the range test too. Example: [0.5, 2, -0.1] becomes
                // [0.5].
                for (int i = 0; i < srcThresholds.length(); i++) {
                    double threshold = srcThresholds.optDouble(i);
                    if (0 <= threshold && threshold <= 1) {
                        thresholds.put(threshold);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty or fully rejected list falls back to a single threshold of 0.
        if (thresholds.length() == 0) {
            thresholds.put(0);
        }
        config.thresholds = thresholds;

        // optDouble returns NaN when the key is absent, and NaN fails the range check, so a
        // missing or out-of-range value becomes 0.
        double initialRatio = params.optDouble("initialRatio");
        if (!(0 <= initialRatio && initialRatio <= 1)) {
            initialRatio = 0;
        }
        config.initialRatio = (float) initialRatio;

        config.targetSelector = (params.optString("targetSelector"));
        return config;
    }

    /**
     * 对所有非list视角的observer重新检测
     */
    private void checkAllObservers() {
        // 获取所有的observers 配置
        for (Map.Entry<Integer, List<ObserverConfig>> entry : observers.entrySet()) {
            int viewtag = entry.getKey();
            // Entries whose id no longer resolves to a PerfListView are skipped but stay in the
            // map.
            View scrollView = context.getUIImplementation().resolveViewByTag(viewtag);
            if (!(scrollView instanceof PerfListView)) {
                continue;
            }
            PerfListView listView = (PerfListView) scrollView;
            List<ObserverConfig> observers = entry.getValue();
            if (observers == null || observers.size() == 0) {
                continue;
            }
            for (ObserverConfig config : observers) {
                String type = config.type;
                // List-relative observers are skipped here; only the listeners attached to their
                // list in addObserver recheck them.
                if (TextUtils.isEmpty(type) || "list".equals(type)) {
                    continue;
                }
                checkObserver(listView, null, config);
            }
        }
    }

    /**
     * Runs every observer of the list regardless of its realtime flag. A non-null target narrows
     * the check to the item holding it.
     */
    private void checkObservers(PerfListView listView, View target) {
        checkObserversByFlag(listView, target, null);
    }

    /**
     * A null isRealTime selects all observers; TRUE or FALSE selects only those whose
     * realtimeObserver flag matches.
     */
    private void checkObserversByFlag(PerfListView listView, View target, Boolean isRealTime) {
        if (listView == null) {
            return;
        }
        List<ObserverConfig> observerConfigList = observers.get(listView.getId());
        if (observerConfigList == null || observerConfigList.size() == 0) {
            return;
        }

        for (ObserverConfig config : observerConfigList) {
            if (isRealTime == null || config.isRealTime == isRealTime) {
                checkObserver(listView, target, config);
            }
        }
    }

    private void checkObserver(PerfListView listView, @Nullable View target, ObserverConfig config) {

        // Observers without a target selector are skipped before any rect is measured.
        if (listView == null ||
                config == null ||
                TextUtils.isEmpty(config.targetSelector)) {
            return;
        }

        if (fixEnabled) {
            // A cleared weak reference, or a customize tag that resolved to nothing, ends the
            // check without emitting anything or touching stored ratios.
            View relativeView = config.relativeNode == null ? null : config.relativeNode.get();
            if (relativeView == null) {
                return;
            }

            // applyMargins widens the rect it receives in place. That is why rootRect below comes
            // from a separate getViewRect call instead of reusing relativeRect.
            config.relativeRect = applyMargins(getViewRect(relativeView), config);
            if (config.root) {
                // list视角 实时更新
                config.rootRect = getViewRect(relativeView);
            } else {
                // 非list视角，以viewport为根区域
                View viewport = this.viewportRef == null ? null : this.viewportRef.get();
                // If the viewport has been released, rootRect keeps whatever the previous check
                // stored, which may be null.
                if (viewport != null) {
                    config.rootRect = getViewRect(viewport);
                }
            }
        } else {
            // Without the fix, both rects are the list's own bounds, shared as one object, and no
            // margins are applied.
            config.relativeRect = config.rootRect = getViewRect(listView);
        }

        JSONArray results = new JSONArray();

        List<ItemResult> itemResults = collectItems(listView, target, config);
        List<ItemKey> visibleItems = new ArrayList<>();
        for (ItemResult itemResult : itemResults) {
            // 全局检测，要从存量中删掉应该已经退出的
            if (target == null) {
                visibleItems.add(itemResult.item);
            }
            if (itemResult.results != null) {
                for (int i = 0; i < itemResult.results.length(); i++) {
                    results.put(itemResult.results.opt(i));
                }
            }
        }

        // 局部变量只处理 结果
        // 全局变量才执行旧对象判断处理
        if (target == null) {
            // A targeted check sees only one item, so exits are computed only in whole-list
            // checks. Otherwise every other stored item would look as if it had left.
            JSONArray statistics = collectExitEntries(listView, config, visibleItems);
            if (statistics != null) {
                for (int i = 0; i < statistics.length(); i++) {
                    results.put(statistics.opt(i));
                }
            }
        }

        // 输出结果
        if (results.length() <= 0) {
            // Nothing is sent when no node produced an entry and no exit was found.
            return;
        }
        JSONObject resultsParams = new JSONObject();
        try {
            resultsParams.put("observerId", config.observerId);
            // The payload's relativeRect is built from both the root and relative rectangles of
            // this check.
            resultsParams.put("relativeRect", toRelativeRectJson(config.rootRect, config.relativeRect));
            resultsParams.put("results", results);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MSCWritableMap writableMap = new MSCWritableMap(resultsParams);
        sendEvent(writableMap, "r_list_Intersection_change");
    }


    /**
     * @param listView 列表容器
     * @param target item节点（或其孩子节点）
     * @param config 相交配置
     * @return 每个item的检测结果
     */
    private List<ItemResult> collectItems(PerfListView listView, View target, ObserverConfig config) {
        List<ItemResult> itemResults = new ArrayList<>();
        if (target != null) {
            // 局部检测一个item里面所有nodes
            View itemView = findItemView(listView, target);
            // A target outside any item of this list yields an empty result, which the caller
            // treats as nothing to report.
            if (itemView == null) {
                MSCLogger.log("RListIntersectionObserverModule", "itemView is null");
                return itemResults;
            }
            ItemResult result = buildItemResult(listView, itemView, config);
            if (result != null) {
                itemResults.add(result);
            }
        } else {
            // 全局检测所有item
            int emittedIndex = -1;
            // Item views placed directly in the list's parent are checked first. Only the index of
            // the last one that matched is remembered, and a list child with that same index is
            // skipped so the item is not reported twice.
            if (checkSiblings) {
                if (listView.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) listView.getParent();
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View child = parent.getChildAt(i);
                        Object tag = child.getTag(R.id.native_item_tag);
                        if (tag instanceof PerfListView.ItemTag) {
                            ItemResult result = buildItemResult(listView, child, config);
                            if (result != null) {
                                itemResults.add(result);
                                emittedIndex = result.index;
                            }
                        }
                    }
                }
            }

            // Only the list's currently attached children are measured. Items not laid out give no
            // result here and fall to the exit pass.
            for (int i = 0; i < listView.getChildCount(); i++) {
                View child = listView.getChildAt(i);
                ItemResult result = buildItemResult(listView, child, config);
                if (result != null && result.index != emittedIndex) {
                    itemResults.add(result);
                }
            }
        }
        return itemResults;
    }

    @Nullable
    private View findItemView(PerfListView listView, View target) {
        // Climbs from the target to the nearest ancestor carrying an item tag, stopping at a page
        // root (see isItemRoot). The item found must also belong to this list, or null is
        // returned.
        View itemView = target;
        while (itemView != null && itemView.getTag(R.id.native_item_tag) == null) {
            if (isItemRoot(itemView)) {
                itemView = null;
                break;
            }
            itemView = (itemView.getParent() instanceof View ? (View) itemView.getParent() : null);
        }
        if (itemView == null) {
            return null;
        }

        PerfListView.ItemTag tag = ((PerfListView.ItemTag) itemView.getTag(R.id.native_item_tag));
        if (tag == null || tag.listViewId != listView.getId()) {
            return null;
        }

        return itemView;
    }

    /**
     * @param view item节点
     */
    @Nullable
    private ItemResult buildItemResult(PerfListView listView, View view, ObserverConfig config) {
        // Items with no node matching the selector return null, so checkObserver neither reports
        // them nor counts them as visible.
        ItemResult result = findItemsByClass(listView, view, config.targetSelector);
        if (result == null || result.item == null || result.targetNode == null || result.targetNode.size() == 0) {
            return null;
        }

        // Ratio state is created lazily, the first time an item has a matching node.
        ItemRatios itemRatios = config.itemRatios.get(result.item);
        if (itemRatios == null) {
            itemRatios = new ItemRatios();
            itemRatios.key = result.item;
            itemRatios.ratios = new HashMap<>();
            config.itemRatios.put(itemRatios.key, itemRatios);
        }

        JSONArray results = new JSONArray();
        for (View targetNode : result.targetNode) {
            float lastRatio;
            if (itemRatios.ratios.containsKey(targetNode.getId())) {
                lastRatio = itemRatios.ratios.get(targetNode.getId());
            } else {
                // A positive initialRatio seeds the first comparison; otherwise -1 stands for no
                // previous ratio. Example: initialRatio 0.5 stores 0.5 for a new node, while
                // initialRatio 0 stores -1.
                lastRatio = config.initialRatio > 0 ? config.initialRatio : -1;
                itemRatios.ratios.put(targetNode.getId(), lastRatio);
            }

            Pair<Float, JSONObject> pair = computeIntersection(
                    config.rootRect,
                    targetNode,
                    config.relativeRect,
                    config.thresholds,
                    lastRatio,
                    false
            );
            // A null pair leaves the stored ratio unchanged. Otherwise the new ratio is stored
            // even when no entry is emitted, so the next check compares against it.
            if (pair == null) {
                continue;
            }
            itemRatios.ratios.put(targetNode.getId(), pair.first);
            JSONObject item = pair.second;

            if (item == null) {
                continue;
            }
            // A dataset string that is not valid JSON throws inside this block. The catch keeps
            // the time and itemIndex already set, and the entry is still added below.
            try {
                item.put("time", System.currentTimeMillis());
                item.put("itemIndex", result.index);
                if (datasetProvider != null) {
                    String dataset = datasetProvider.getDataset(config.pageId, config.viewId, result.index, targetNode.getId());
                    if (!TextUtils.isEmpty(dataset)) {
                        JSONObject datasetObj = new JSONObject(dataset);
                        item.put("dataset", datasetObj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            results.put(item);
        }
        result.results = results;
        return result;
    }

    @Nullable
    private ItemResult findItemsByClass(PerfListView listView, View itemView, String targetClass) {
        // Returns null unless the view is tagged as an item that this list still indexes, that has
        // a node map, and whose owner has an operation queue.
        Object tagObject = itemView.getTag(R.id.native_item_tag);
        if (!(tagObject instanceof PerfListView.ItemTag)) {
            return null;
        }

        PerfListView.ItemTag tag = (PerfListView.ItemTag) itemView.getTag(R.id.native_item_tag);
        if (tag == null || tag.item == null) {
            return null;
        }

        int index = listView.indexOf(tag.item);
        if (index < 0) {
            return null;
        }
        if (tag.item.nodes == null) {
            return null;
        }
        if (tag.owner == null || tag.owner.getOperationQueue() == null) {
            return null;
        }

        List<View> targets = new ArrayList<>();

        // Node view tags are resolved through the hierarchy manager registered for this item view,
        // looked up by the view's hashCode. Any other manager type causes the item to be skipped.
        NativeViewHierarchyManager nativeViewHierarchyManager = ((BatchingOperationQueue) tag.owner.getOperationQueue()).getManager(itemView.hashCode());
        if (!(nativeViewHierarchyManager instanceof PerfListHierarchyManager)) {
            return null;
        }

        for (Map.Entry<Integer, PerfNode> entry : tag.item.nodes.entrySet()) {
            PerfNode node = entry.getValue();

            // Class and prefix come from updatedProps when non-empty there, and otherwise from
            // props. optString yields "" for a missing key.
            String className = node.updatedProps == null ? null : node.updatedProps.optString("class");
            if (TextUtils.isEmpty(className)) {
                className = node.props == null ? null : node.props.optString("class");
            }
            String classPrefix = node.updatedProps == null ? null : node.updatedProps.optString("classPrefix");
            if (TextUtils.isEmpty(classPrefix)) {
                classPrefix = node.props == null ? null : node.props.optString("classPrefix");
            }

            boolean searchSubClasses;
            // 是否多classname匹配
            if (context != null
                && context.getRuntimeDelegate() != null
                && context.getRuntimeDelegate().enableRListMultipleClassnameFix()) {
                searchSubClasses = true;
            } else {
                searchSubClasses = false;
            }

            // Multi-class mode matches prefix plus selector against each whitespace-separated
            // class, while the single mode needs the whole class string to equal it. Example:
            // class "p-card p-active" with prefix "p-" and selector "active" matches only in
            // multi-class mode.
            if (searchSubClasses) {
                if (className == null) {
                    className = "";
                }
                List<String> searchClasses;
                if (MSCRenderRealtimeConfig.isRListObserverRegexFixDisabled()) {
                    // split on \s keeps the empty tokens produced by leading or repeated
                    // whitespace. They can never equal the selector, which checkObserver has
                    // already required to be non-empty.
                    searchClasses = Arrays.asList(className.split("\\s"));
                } else {
                    /*按 Character.isWhitespace 判定的空白字符拆分类名*/
                    searchClasses = new ArrayList<>();
                    // Example: "  a\tb " gives ["a", "b"]. Empty pieces between adjacent
                    // whitespace are dropped, and a final piece not followed by whitespace is
                    // added after the loop.
                    int start = 0;
                    for (int i = 0; i < className.length(); i++) {
                        char chr = className.charAt(i);
                        if (Character.isWhitespace(chr)) {
                            String subClass = className.substring(start, i);
                            if (!TextUtils.isEmpty(subClass)) {
                                searchClasses.add(subClass);
                            }
                            start = i + 1;
                        }
                    }
                    //添加最后一个
                    if (start < className.length()) {
                        searchClasses.add(className.substring(start));
                    }
                }

                int findIndex = -1;
                String targetClass_ = classPrefix + targetClass;
                for (int i = 0; i < searchClasses.size(); i++) {
                    if (TextUtils.equals(targetClass_, searchClasses.get(i))) {
                        findIndex = i;
                        break;
                    }
                }

                if (findIndex != -1) {
                    // A matching node whose view tag no longer resolves is skipped.
                    View resultView = nativeViewHierarchyManager.resolveView(node.viewTag);
                    if (resultView != null) {
                        targets.add(resultView);
                    }
                }
            } else {
                if ((classPrefix + targetClass).equals(className)) {
                    View resultView = nativeViewHierarchyManager.resolveView(node.viewTag);
                    if (resultView != null) {
                        targets.add(resultView);
                    }
                }
            }
        }

        // The target list may be empty; buildItemResult treats that as no match.
        ItemResult result = new ItemResult();
        result.item = tag.item;
        result.index = index;
        result.targetNode = targets;
        return result;
    }

    /**
     * 找到所有发生了退出行为的检测对象
     */
    public JSONArray collectExitEntries(PerfListView listView, ObserverConfig config, List<ItemKey> visibleItems) {
        JSONArray statistics = new JSONArray();
        // 需要从config里面清理掉的
        List<ItemKey> clearedKeys = new ArrayList<>();

        // Items seen in this whole-list pass are skipped. Items the list no longer indexes are
        // queued for removal without any report. Every other stored item is treated as having left
        // view.
        for (ItemRatios itemRatios : config.itemRatios.values()) {
            if (itemRatios.key == null) {
                continue;
            }
            if (visibleItems.contains(itemRatios.key)) {
                // visible
                continue;
            }
            int index = listView.indexOf(itemRatios.key);
            if (index < 0) {
                // item已不在列表中
                clearedKeys.add(itemRatios.key);
                continue;
            }

            Map<Integer, Float> nodesRatios = itemRatios.ratios;
            if (nodesRatios == null) {
                // 之前根本没有检测结果， 不需要报告clear
                continue;
            }
            for (Map.Entry<Integer, Float> entry : nodesRatios.entrySet()) {
                float lastRatio = entry.getValue();
                boolean shouldEmit = false;
                // Nodes already at -1 were reported before or never measured, so they produce no
                // exit. Thresholds lie in 0..1 after parsing, so only the second clause can hold,
                // and an exit is sent when the last ratio is above at least one threshold.
                // Example: with thresholds [0, 0.5], a last ratio of 0.3 emits (0.3 > 0), while a
                // last ratio of 0 emits nothing.
                if (-1 != lastRatio) {
                    for (int i = 0; i < config.thresholds.length(); i++) {
                        float threshold = (float) config.thresholds.optDouble(i);
                        if (lastRatio < threshold && threshold <= -1
                            || lastRatio > threshold && threshold >= -1) {
                            shouldEmit = true;
                            break;
                        }
                    }
                }
                if (shouldEmit) {
                    try {
                        JSONObject exitEntry = new JSONObject();
                        // Exit entries always report a ratio of 0 and carry the item's index and,
                        // when available, the node's dataset.
                        exitEntry.put("intersectionRatio", 0);
                        exitEntry.put("time", System.currentTimeMillis());
                        exitEntry.put("itemIndex", index);

                        if (datasetProvider != null) {
                            String dataset = datasetProvider.getDataset(config.pageId, config.viewId, index, entry.getKey());
                            if (!TextUtils.isEmpty(dataset)) {
                                JSONObject datasetObj = new JSONObject(dataset);
                                exitEntry.put("dataset", datasetObj);
                            }
                        }

                        statistics.put(exitEntry);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Every node of the item is reset to -1 whether or not it emitted, so the same exit is
            // not reported again on the next pass. Putting existing keys does not structurally
            // modify the map while its keys are iterated.
            Set<Integer> nodeKeys = nodesRatios.keySet();
            for (Integer key : nodeKeys) {
                nodesRatios.put(key, -1f);
            }

        }

        // 清理已经不存在的数据
        for (ItemKey key : clearedKeys) {
            config.itemRatios.remove(key);
        }

        return statistics;
    }

    /**
     * Removes only the first config whose observerId matches, and that observer's stored ratios
     * with it. No exit entries are sent, and the listeners already on the list stay attached.
     */
    public void removeObserver(JSONObject params) {
        int viewId = params.optInt("viewId");
        String observerId = params.optString("observerId");

        List<ObserverConfig> observerConfigs = observers.get(viewId);
        if (observerConfigs == null) {
            return;
        }

        ObserverConfig config = null;
        for (ObserverConfig ele : observerConfigs) {
            if (TextUtils.equals(ele.observerId, observerId)) {
                config = ele;
                break;
            }
        }
        if (config != null) {
            observerConfigs.remove(config);
        }
    }

    /**
     * Positive margins grow the rect outward on each side and negative ones shrink it. Values are
     * converted to pixels and truncated to int, and the rect passed in is changed and returned.
     * Example: a rect spanning 0..100 horizontally, with left and right margins converting to 10,
     * becomes -10..110.
     */
    private ObserverRect applyMargins(ObserverRect relativeRect, ObserverConfig config) {
        if (config.margins == null) {
            return relativeRect;
        }

        int left = (int) DynamicValueConverter.objectToPixels(config.margins.opt("left"));
        int right = (int) DynamicValueConverter.objectToPixels(config.margins.opt("right"));
        int top = (int) DynamicValueConverter.objectToPixels(config.margins.opt("top"));
        int bottom = (int) DynamicValueConverter.objectToPixels(config.margins.opt("bottom"));

        relativeRect.left -= left;
        relativeRect.right += right;
        relativeRect.top -= top;
        relativeRect.bottom += bottom;
        return relativeRect;
    }

    /**
     * Marks the page-level containers where findItemView stops climbing. The MSCRNView test
     * compares the simple class name only.
     */
    private boolean isItemRoot(View node) {
        return node != null &&
                (node.getClass().getSimpleName().equals("MSCRNView") || node instanceof ReactRootView);
    }
}
