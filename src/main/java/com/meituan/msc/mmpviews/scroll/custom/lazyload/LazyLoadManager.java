/*
 * Tracks scroll views created with type "custom" and gives each a CustomScrollController that
 * mirrors the list's child tags and applies item inserts and removals. onViewCreated registers
 * such views, plus item tags flagged isInLazyScroll; updateChildren and spliceChildren keep a
 * controller's rootTags in step with child updates and return true when they handled a lazy view.
 * flushEvents then, per controller, collects visible tags, diffs the flattened item list against
 * the previous one and dispatches bind updates. removeItem and onItemsChanged mark controllers
 * pending or pre-rendered, and onViewRemoved drops a view's controller. Most entry points do
 * nothing while the runtime turns the custom list off.
 */
package com.meituan.msc.mmpviews.scroll.custom.lazyload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.mmpviews.scroll.MPScrollShadowNode;
import com.meituan.msc.mmpviews.scroll.custom.MSCVirtualShadowNode;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.renderperf.RenderOnlineTrace;
import com.meituan.msc.uimanager.ChildViewRef;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.ShadowNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class LazyLoadManager {
    /**
     * Tags of views created with isInLazyScroll true; this class only adds to it and reads it
     * through containsItem.
     */
    private final Set<Integer> lazyItemIds = new HashSet<>();
    private boolean enabled = true;
    @NonNull
    protected final RenderOnlineTrace registry;
    private NativeViewHierarchyManager viewHierarchyManager;
    private volatile boolean dirty = false;
    private final ReactContext context;
    /**
     * Only key presence matters here, tested by isLazyView; keys match those of events.
     */
    private final SparseBooleanArray lazyTags;
    /**
     * One controller per custom scroll view tag, created in onViewCreated and reset then removed
     * in onViewRemoved.
     */
    private final SparseArray<CustomScrollController> events;

    public LazyLoadManager(ReactContext context, RenderOnlineTrace registry) {
        this.context = context;
        lazyTags = new SparseBooleanArray();
        events = new SparseArray<>();
        this.registry = registry;
    }

    /**
     * Built on first use; the assertion makes callers off the UI thread fail before creation.
     */
    public NativeViewHierarchyManager getViewHierarchyManager() {
        UiThreadUtil.assertOnUiThread();
        if (viewHierarchyManager == null) {
            viewHierarchyManager = new NativeViewHierarchyManager(context.getUIImplementation().getViewManagerRegistry(), registry);
        }
        return viewHierarchyManager;
    }

    public void onViewCreated(int tag, String className, ReadableMap props) {
        if (!isEnabled()) return;
        if (isInLazyScroll(props)) {
            lazyItemIds.add(tag);
        }
        // Both checks run, so a view inside a lazy list can also be a custom scroll view itself.
        if (isCustomScrollView(className, props)) {
            lazyTags.put(tag, true);
            events.put(tag, new CustomScrollController(context, tag, registry));
        }
    }

    /**
     * Links the controller to the scroll view's shadow node; a tag without a controller or a node
     * that is not MPScrollShadowNode is skipped, so this only has effect after onViewCreated.
     */
    public void attachEvent(int tag) {
        CustomScrollController event = getEvent(tag);
        if (event == null) {
            return;
        }
        ShadowNode node = context.getUIImplementation().resolveShadowNode(tag);
        if (node instanceof MPScrollShadowNode) {
            ((MPScrollShadowNode) node).setCustomListInfo(event);
        }
    }

    public boolean updateChildren(int tag, ReadableArray newChildrenTags) {
        if (!isEnabled()) return false;
        if (isLazyView(tag)) {
            CustomScrollController event = getEvent(tag);
            // Every tag is appended to whatever rootTags already holds, including a leading
            // refresher, which collectItemTags skips later.
            for (int i = 0; i < newChildrenTags.size(); i++) {
                int child = newChildrenTags.getInt(i);
                if (i == 0) {
                    ShadowNode childNode = context.getUIImplementation().resolveShadowNode(child);
                    if (childNode != null) {
                        if ("refresher".equals(childNode.getTagName())) {
                            // a leading refresher becomes the scroll view's only direct child
                            JSONArray array = new JSONArray();
                            array.put(child);
                            context.getUIImplementation().setChildren(tag, new MSCReadableArray(array));
                        }
                    }
                }
                event.rootTags.add(child);
            }
            return true;
        }
        return false;
    }

    public boolean spliceChildren(int tag,
                                  @Nullable ReadableArray children,
                                  @Nullable ReadableArray movedChildren,
                                  @Nullable ReadableArray newItemsTags,
                                  @Nullable ReadableArray newItemsIndexList,
                                  @Nullable ReadableArray removingIndices) {
        if (!isEnabled()) return false;
        if (isLazyView(tag)) {
            CustomScrollController event = getEvent(tag);
            // rootTags.remove receives an int, so it removes by position and each index applies to
            // the list already shortened by earlier removals: indices [1, 2] on [a, b, c, d]
            // remove b, then d.
            if (removingIndices != null && removingIndices.size() > 0) {
                for (int i = 0; i < removingIndices.size(); i++) {
                    int removing = removingIndices.getInt(i);
                    event.rootTags.remove(removing);
                }
            }
            // Insertions run only when both lists exist with equal length, and only after all
            // removals; each tag goes in at its index in turn.
            if (newItemsTags != null && newItemsIndexList != null && newItemsTags.size() == newItemsIndexList.size()) {
                for (int i = 0; i < newItemsTags.size(); i++) {
                    int child = newItemsTags.getInt(i);
                    int index = newItemsIndexList.getInt(i);
                    event.rootTags.add(index, child);
                }
            }
            return true;
        }
        return false;
    }

    public void removeItem(int tag,
                           boolean checkRender
    ) {
        if (!isEnabled()) return;
        // The pending-update marking is skipped while the runtime's disableItemTypeNPEFix switch
        // is on.
        if (checkRender && !context.getRuntimeDelegate().disableItemTypeNPEFix()) {
            if (isLazyView(tag)) {
                CustomScrollController controller = getEvent(tag);
                controller.markUpdatePending();
            } else {
                // For a virtual item node, only the first controller whose visible tags include it
                // is marked.
                ShadowNode chileNode = context.getUIImplementation().resolveShadowNode(tag);
                if (chileNode instanceof MSCVirtualShadowNode) {
                    for (int i = 0; i < events.size(); i++) {
                        CustomScrollController controller = events.valueAt(i);
                        if (controller.isVisibleTag(tag)) {
                            controller.markUpdatePending();
                            break;
                        }
                    }
                }
            }
        }

        // Runs whatever checkRender is: the tag is offered to controllers in order until one
        // accepts it as pre-rendered.
        for (int i = 0; i < events.size(); i++) {
            CustomScrollController controller = events.valueAt(i);
            boolean tryMarkPreRendered = controller.tryMarkPreRendered(tag);
            if (tryMarkPreRendered) {
                break;
            }
        }
    }

    public void onItemsChanged(List<Integer> itemsSetSet) {
        if (!isEnabled()) return;
        // Each changed item is marked pre-rendered by at most one controller, the first that
        // accepts it.
        for (Integer item : itemsSetSet) {
            for (int i = 0; i < events.size(); i++) {
                CustomScrollController controller = events.valueAt(i);
                boolean tryMarkPreRendered = controller.tryMarkPreRendered(item);
                if (tryMarkPreRendered) {
                    break;
                }
            }
        }
    }

    public void flushEvents() {
        if (!isEnabled()) return;
        // Read once per flush and passed unchanged to every controller.
        boolean enableBindUpdates = context.getUIImplementation().isBindUpdatesEnabled();
        for (int i = 0; i < events.size(); i++) {
            CustomScrollController event = events.valueAt(i);
            event.collectVisibleTags();
            diffItems(event.parentTag);
            event.dispatchBindUpdates(enableBindUpdates);
        }
    }


    /**
     * No isEnabled check, so state is cleared even after the custom list is switched off; resetAll
     * runs before the controller is dropped.
     */
    public void onViewRemoved(int tag) {
        lazyTags.delete(tag);
        CustomScrollController controller = events.get(tag);
        if (controller != null) {
            controller.resetAll();
            events.delete(tag);
        }
    }

    /**
     * Single-pass diff of the controller's previous itemTags against the list flattened from
     * rootTags: equal heads advance both sides, a mismatch drops the old entry, leftover old
     * entries are removed and leftover new ones inserted at their new index. E.g. old [1, 2, 3],
     * new [1, 3, 4]: 2 is removed at index 1, 3 matches, 4 is inserted at index 2.
     */
    private void diffItems(int parentTag) {
        CustomScrollController event = getEvent(parentTag);
        List<Integer> oldItems = getEvent(parentTag).itemTags;
        List<Integer> newItems = collectItemTags(event.rootTags);
        List<Integer> removeIndexes = new ArrayList<>();
        List<Integer> removingItems = new ArrayList<>();
        List<ChildViewRef> insertingItems = new ArrayList<>();
        int oldIndex = 0;
        int newIndex = 0;
        while (oldIndex < oldItems.size() && newIndex < newItems.size()) {
            Integer oldItem = oldItems.get(oldIndex);
            Integer newItem = newItems.get(newIndex);
            if (oldItem.intValue() == newItem.intValue()) {
                oldIndex++;
                newIndex++;
            } else {
                removeIndexes.add(oldIndex);
                removingItems.add(oldItem);
                oldIndex++;
            }
        }
        for (int i = oldIndex; i < oldItems.size(); i++) {
            removeIndexes.add(i);
            removingItems.add(oldItems.get(i));
        }

        // A removed tag that reappears among insertions leaves removingItems, so its view is
        // removed without recycling and inserted again; e.g. old [1, 2], new [3, 1] removes 1
        // unrecycled, recycles 2, then inserts 3 at 0 and 1 at 1.
        for (int i = newIndex; i < newItems.size(); i++) {
            Integer newItem = newItems.get(i);
            insertingItems.add(new ChildViewRef(newItem, i));
            if (removingItems.contains(newItem)) {
                removingItems.remove(newItem); // newItem 被重用
            }
        }
        // oldItems is the same itemTags list the controller holds, so removals go from the highest
        // index down to keep lower indices on their original entries; out-of-range indices are
        // skipped, and all removals finish before any insert.
        for (int i = removeIndexes.size() - 1; i >= 0; i--) {
            int indexToRemove = removeIndexes.get(i);
            if (indexToRemove < 0) {
                MSCLogger.debug("indexToRemove < 0");
                continue;
            } else if (indexToRemove >= event.itemTags.size()) {
                MSCLogger.debug("indexToRemove > last");
                continue;
            }
            Integer item = oldItems.get(indexToRemove);
            boolean recycle = removingItems.contains(item);
            event.removeItem(indexToRemove, recycle);
        }
        // Inserts run in ascending index order, each at its position in the new list.
        for (ChildViewRef vr : insertingItems) {
            event.insertItem(parentTag, vr.index, vr.tag);
        }
    }

    /**
     * Flattens rootTags into item tags, skipping a refresher only at position 0 and any tag whose
     * shadow node is not found.
     */
    private List<Integer> collectItemTags(List<Integer> rootTags) {
        List<Integer> itemTags = new ArrayList<>();
        for (int i = 0; i < rootTags.size(); i++) {
            Integer root = rootTags.get(i);
            if (i == 0) {
                ShadowNode childNode = context.getUIImplementation().resolveShadowNode(root);
                if (childNode != null) {
                    // a leading refresher is not a list item
                    if ("refresher".equals(childNode.getTagName())) {
                        continue;
                    }
                }
            }
            ShadowNode node = context.getUIImplementation().resolveShadowNode(root);
            if (node != null) {
                collectNodeTags(node, itemTags);
            }
        }
        return itemTags;
    }

    private void collectNodeTags(ShadowNode node, List<Integer> itemTags) {
        // List and grid containers add their direct children as items, sticky sections are
        // searched recursively, and any other node is one item itself; e.g. a sticky section
        // holding a header view and an MSCListView with three children yields four tags.
        if ("MSCGridView".equals(node.getViewClass()) || "MSCListView".equals(node.getViewClass())) {
            for (int i = 0; i < node.getChildCount(); i++) {
                ShadowNode child = node.getChildAt(i);
                int childTag = child.getReactTag();
                itemTags.add(childTag);
            }
        } else if ("MSCStickySection".equals(node.getViewClass())) {
            for (int i = 0; i < node.getChildCount(); i++) {
                collectNodeTags(node.getChildAt(i), itemTags);
            }
        } else {
            int tag = node.getReactTag();
            itemTags.add(tag);
        }
    }

    public boolean isLazyView(int tag) {
        return lazyTags.indexOfKey(tag) >= 0;
    }

    public boolean containsItem(int oldId) {
        return lazyItemIds.contains(oldId);
    }

    public CustomScrollController getEvent(int tag) {
        return events.get(tag);
    }

    /**
     * Returns the first controller that reports the tag as one of its items, or null when none
     * does.
     */
    public CustomScrollController findEventByItem(int preBuildSuccess) {
        for (int i = 0; i < events.size(); i++) {
            CustomScrollController controller = events.valueAt(i);
            if (controller.isCustomItem(preBuildSuccess)) {
                return controller;
            }
        }
        return null;
    }

    private boolean isInLazyScroll(@NonNull ReadableMap props) {
        // A missing key counts as false.
        return props.hasKey("isInLazyScroll") && props.getBoolean("isInLazyScroll");
    }

    private boolean isCustomScrollView(String className, @NonNull ReadableMap props) {
        // Only an MSCScrollView whose type prop is exactly "custom" gets a controller.
        return "MSCScrollView".equals(className)
                && props.hasKey("type") && "custom".equals(props.getString("type"));
    }

    private boolean isEnabled() {
        return context.getRuntimeDelegate().enableCustomList();
    }
}
