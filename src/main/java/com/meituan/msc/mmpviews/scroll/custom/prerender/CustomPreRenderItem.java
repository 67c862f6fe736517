/*
 * Builds one list item's native views ahead of display by turning ListNodeManager output into a
 * deque of UIOperations that an outer scheduler drains. The constructor takes detached views for
 * reuse and runs PrepareItemOperation at once. That step either renders the node tree fresh or
 * diffs it against the old nodes, then queues a step that collects the item's views into the
 * ItemTag and a final step that saves the view. Every operation class here catches its own
 * Throwable and passes it to a PreRenderCallback. For the queued steps that callback is the item
 * itself, whose onFail clears valid so the final save hands the item back to the controller for
 * recycling. The ItemTag is shared state: the collection step writes viewCache into it, and the
 * save step writes the item and attaches the ItemTag to the view as a tag.
 */
package com.meituan.msc.mmpviews.scroll.custom.prerender;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.res.R.SlotNames;
import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.perflist.model.PerfNode;
import com.meituan.msc.mmpviews.scroll.custom.MSCCustomScrollView;
import com.meituan.msc.mmpviews.scroll.custom.lazyload.CustomScrollController;
import com.meituan.msc.mmpviews.scroll.custom.listnode.CustomNodeWrapper;
import com.meituan.msc.mmpviews.scroll.custom.listnode.ListNodeManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.MessageBuilder;
import com.meituan.msc.uimanager.ChildViewRef;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.UIViewOperationQueue;
import com.meituan.msc.uimanager.ViewProps;
import com.meituan.msc.uimanager.error.ErrorReporter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Pre-renders one list item at a position as a queue of view operations. The queue is filled in
 * the constructor, drained in time slices by runOperations(long, long) or all at once by flushOperations(), and ends with
 * the view-cache and save steps. A new item gets fresh views; otherwise the new nodes are diffed
 * onto reuseView.
 */
public class CustomPreRenderItem implements PreRenderCallback {

    /**
     * View whose hierarchy is reused when newItem is false; null for a new item, in which case the
     * saved view is resolved by listNode.viewId instead.
     */
    private final View reuseView;
    /**
     * Only read for log output.
     */
    private final int reuseIndex;
    public final CustomScrollController.CustomItem item;//原始的item
    public final int position;
    /**
     * Passed to diffItemsWithOptions; -1 for a new item.
     */
    private final int reuseTag;
    /**
     * Chosen from newItem in the constructor and stored on the saved view under
     * native_item_prerender_type.
     */
    public String preRenderType;
    /**
     * Moves to 1 when the first operation runs and to 2 only when saveWrapper() saves the view.
     */
    public int renderState = 0;// 0 未执行   1 执行中  2执行完成
    public final NativeViewHierarchyManager viewHierarchyManager;
    /**
     * Root node taken from customNodeWrapper; its viewId is the tag that the save step compares
     * with the controller's item at position.
     */
    @Nullable
    public PerfNode listNode;
    /**
     * Chooses between renderNodeWithOptions and diffItemsWithOptions, and between resolving the
     * view by tag and using reuseView when saving.
     */
    public final boolean newItem;
    /**
     * Views handed over by takeDetachedViews in the constructor and passed into the diff, so this
     * must be assigned before PrepareItemOperation runs.
     */
    private @Nullable
    SparseArray<View> recycledViews; // 存量的views
    /**
     * nanoTime of the first operation run by runOperations; flushOperations does not set it.
     */
    public long firstExecuteTime;

    /**
     * FIFO of pending work: view operations first, then the view-collection step, then the save
     * step, plus anything appended later by addOperations.
     */
    private final ArrayDeque<UIViewOperationQueue.UIOperation> operations = new ArrayDeque<>();
    /**
     * Receives the collected viewCache and the item, and becomes the native_item_tag of the saved
     * view; in the reuse branch its existing viewCache feeds the diff.
     */
    private final MSCCustomScrollView.ItemTag oldItemWrapper;
    private final ListNodeManager listNodeManager;
    /**
     * Nodes previously rendered into reuseView; null for a new item and read only by the diff
     * branch.
     */
    private final CustomNodeWrapper oldNodeWrapper;
    private final CustomNodeWrapper customNodeWrapper;
    /**
     * The diff takes the reuse view's id rather than the view; -1 when there is no reuse view.
     */
    private final int reuseViewId;
    /**
     * Set by onFail; once false, saveWrapper() returns null and the item is recycled instead of saved.
     */
    private boolean valid = true; // false:失效了
    private final ReactContext reactContext;

    /**
     * Rethrows whatever renderNodeWithOptions or diffItemsWithOptions throw, after reporting it,
     * so no item is built when preparing fails; when the constructor returns normally the queue is
     * already filled.
     */
    public CustomPreRenderItem(
            CustomScrollController controller,
            ListNodeManager listNodeManager,
            CustomScrollController.CustomItem item,
            ReactContext reactContext,
            MSCCustomScrollView view,
            int position,
            CustomNodeWrapper customNodeWrapper,
            NativeViewHierarchyManager viewHierarchyManager,
            boolean newItem,
            CustomNodeWrapper oldNodeWrapper,
            int reuseIndex,
            MSCCustomScrollView.ItemTag oldItemWrapper,
            View reuseView,
            int reuseTag) {
        this.reactContext = reactContext;
        this.position = position;
        this.item = item;
        this.customNodeWrapper = customNodeWrapper;
        this.viewHierarchyManager = viewHierarchyManager;
        this.listNode = customNodeWrapper.listNode;
        this.listNodeManager = listNodeManager;
        this.newItem = newItem;
        this.oldNodeWrapper = oldNodeWrapper;
        this.preRenderType = newItem ? "预渲染-新建" : "预渲染-复用";
        this.reuseIndex = reuseIndex;
        this.oldItemWrapper = oldItemWrapper;
        this.reuseViewId = (reuseView == null) ? -1 : reuseView.getId();
        this.reuseView = reuseView;
        this.reuseTag = reuseTag;
        this.recycledViews = this.listNodeManager.takeDetachedViews(listNode.viewId, reuseView);
        // Executed directly rather than enqueued, so the operation list is built synchronously and
        // the log below reports its full size.
        new PrepareItemOperation(controller).execute();

        MSCLogger.log("CustomPreRenderItem", "new CustomPreRenderItem position:", position, "preRenderType", preRenderType, "operationList:", operations.size(),
                newItem ? "" : "复用位置:" + reuseIndex, newItem ? "" : "复用viewId:" + reuseViewId);
    }

    public CustomPreRenderItem(
            CustomScrollController controller,
            ListNodeManager listNodeManager,
            CustomScrollController.CustomItem item,
            ReactContext reactContext,
            MSCCustomScrollView view,
            int position,
            CustomNodeWrapper customNodeWrapper,
            NativeViewHierarchyManager viewHierarchyManager,
            MSCCustomScrollView.ItemTag oldItemWrapper) {
        // New-item form: old nodes and reuseView are null, and reuseIndex and reuseTag are -1.
        // oldItemWrapper is still required because saveWrapper() and the view-cache step write into it.
        this(controller, listNodeManager, item, reactContext, view, position, customNodeWrapper, viewHierarchyManager, true,
                null, -1, oldItemWrapper, null, -1);
    }

    // 执行部分pre队列 超过时间会中断执行
    public void runOperations(long startTime, long maxExecuteTime) {
        if (isOperationQueueEmpty()) {
            // 队列已经执行完了
            return;
        }
        // The budget uses whole milliseconds since the caller's startTime. With maxExecuteTime 4,
        // an elapsed 4.9 ms truncates to 4 and another operation still runs, while 5.0 ms stops
        // the loop. The check comes before each operation, so one slow operation can overrun the
        // budget, and if the budget is already spent on entry nothing runs.
        while (!operations.isEmpty() && (System.nanoTime() - startTime) / 1000000 <= maxExecuteTime) {
            // 循环执行队列中的操作
            UIViewOperationQueue.UIOperation operation = operations.pollFirst();
            if (operation != null) {
                // Only the first operation run here moves the state from 0 to 1 and records the
                // start time.
                if (renderState == 0) {
                    renderState = 1;
                    firstExecuteTime = System.nanoTime();
                }
                // The operation classes in this file catch their own Throwable and report it
                // through a callback, so the loop keeps draining even after the item has become
                // invalid.
                operation.execute();
            }
        }
    }

    /**
     * Returns the view to cache for this position, or null when the item was invalidated or its
     * view cannot be found; a null return makes PreSaveItemViewOperation recycle the item.
     */
    @Nullable
    public View saveWrapper() {
        if (!valid) {
            // 预渲染失效了，不再保存
            return null;
        }
        View itemView = null;
        // A new item's view is not held directly, so it is looked up by the root node's tag.
        if (newItem) {
            itemView = viewHierarchyManager.resolveView(listNode.viewId);
        } else { // 复用
            itemView = reuseView;
        }
        if (itemView == null) {
            ErrorReporter.report(reactContext, "saveWrapper, itemView is null, position:", position, "tag:", listNode.viewId);
            return null;
        }
        // The ItemTag is updated before being attached, so code that reads native_item_tag finds
        // the item that was rendered.
        oldItemWrapper.item = item;
        itemView.setTag(SlotNames.native_item_prerender_type, preRenderType);
        itemView.setTag(SlotNames.native_item_tag, oldItemWrapper);
        // Only a successful save reaches 2; after this, addOperations(List) runs late operations at once.
        renderState = 2;
        MSCLogger.log("CustomPreRenderItem", new Object[]{null, "预渲染-保存wrapper, position:", position, "item.index:", item.index, "tag:", listNode.viewId, "itemView:", itemView.hashCode(),
                viewHierarchyManager, oldItemWrapper});
        return itemView;
    }

    /**
     * Drains every queued operation with no time limit, including ones appended while draining;
     * unlike runOperations it leaves renderState and firstExecuteTime unchanged.
     */
    public void flushOperations() {
        while (!operations.isEmpty()) {
            // 循环执行队列中的操作
            UIViewOperationQueue.UIOperation operation = operations.pollFirst();
            if (operation != null) {
                operation.execute();
            }
        }
    }

    public boolean isOperationQueueEmpty() {
        return operations.isEmpty();
    }


    /**
     * Queues operations produced after construction. Before the save they wait behind the save
     * step, which flushes them first; once renderState is 2 they run here at once. A null or empty
     * list is only logged.
     */
    public void addOperations(List<UIViewOperationQueue.UIOperation> viewOperationList) {
        if (viewOperationList != null && !viewOperationList.isEmpty()) {
            operations.addAll(viewOperationList);
            // 已经pickup完了直接执行完成
            if (renderState == 2) {
                flushOperations();
            }
        } else {
            MSCLogger.logDetail("CustomPreRenderItem", null, new Object[]{"updatePreRenderItem operations null:", "position:", position});
        }
    }

    /**
     * Marks the item invalid and reports the error; the queue is not cleared, so the remaining
     * operations still run and only the final save is skipped.
     */
    @Override
    public void onFail(Throwable e, Object... extra) {
        valid = false;
        reactContext.getRuntimeDelegate().reportMessage(MessageBuilder.build(
            "CustomPreRenderItem",
            "onFail report:",
            e.getMessage(),
            extra));
    }

    /**
     * Last queued step. It saves the view, then confirms the controller still holds an item at
     * position with the same tag. If any check fails the original item is recycled; on success
     * that item's preRenderStatus becomes 1.
     */
    public static class PreSaveItemViewOperation implements UIViewOperationQueue.UIOperation {

        private final CustomScrollController controller;
        private final CustomPreRenderItem curPreRenderItem;
        private final ReactContext reactContext;

        public PreSaveItemViewOperation(CustomScrollController controller,
                                        CustomPreRenderItem curPreRenderItem, ReactContext reactContext) {
            this.controller = controller;
            this.curPreRenderItem = curPreRenderItem;
            this.reactContext = reactContext;
        }

        @Override
        public void execute() {
            savePreRenderItemView();
        }

        private void savePreRenderItemView() {
            // This operation has already been polled when it runs, so anything still queued was
            // appended later by addOperations(List). Those operations must run before the view is saved.
            if (!curPreRenderItem.isOperationQueueEmpty()) {
                curPreRenderItem.flushOperations();
            }
            View itemView = curPreRenderItem.saveWrapper();
            if (itemView == null) {
                controller.recycleItem(curPreRenderItem.item);
                MSCLogger.logDetail("CustomPreRenderItem", null, new Object[]{"savePreRenderItemView, itemView is null",
                        curPreRenderItem.position, curPreRenderItem.listNode.viewId});
                return;
            }
            int position = curPreRenderItem.position;
            // A null item here means the position has no item when the save runs, so the rendered
            // view is not marked.
            if (controller.getItem(position) == null) {
                controller.recycleItem(curPreRenderItem.item);
                ErrorReporter.report(reactContext, "savePreRenderItemView 执行完后item为空了, position:", position, "tag:", curPreRenderItem.listNode.viewId, "itemViewId:", itemView.getId(), "itemView:", itemView.hashCode());
                return;
            }
            // A tag mismatch, such as controller tag 205 against viewId 180, means the position
            // now holds a different node than the one rendered, so the pre-render is discarded.
            if (controller.getItem(position).tag != curPreRenderItem.listNode.viewId) {
                controller.recycleItem(curPreRenderItem.item);
                ErrorReporter.report(reactContext, "savePreRenderItemView 位置错误! tag:", controller.getItem(position).tag,
                        "<->", curPreRenderItem.listNode.viewId, "position:", position);
                return;
            }
            controller.getItem(position).preRenderStatus = 1;
        }
    }

    /**
     * Captures the view when the operation is built, so that a tag later reassigned to a different
     * view does not get that view removed; failures go to the callback.
     */
    public static class PreRemoveViewOperation implements UIViewOperationQueue.UIOperation {
        private final int mTag;
        private final NativeViewHierarchyManager nativeViewHierarchyManager;
        private final View cachedView;

        private final PreRenderCallback callback;

        public PreRemoveViewOperation(int tag, NativeViewHierarchyManager nativeViewHierarchyManager, View viewToRemove, PreRenderCallback callback) {
            this.mTag = tag;
            this.nativeViewHierarchyManager = nativeViewHierarchyManager;
            this.cachedView = viewToRemove;
            this.callback = callback;
        }

        @Override
        public void execute() {
            try {
                // only remove the view if the tag still resolves to the cached one
                if (nativeViewHierarchyManager.resolveView(mTag) == cachedView) {
                    nativeViewHierarchyManager.removeView(mTag);
                }
            } catch (Throwable e) {
                callback.onFail(e, "预渲染 execute removeView error, mTag:", mTag);
            }
        }
    }

    /**
     * Registers an existing view object under mTag instead of creating a new one.
     */
    public static class PreAddViewOperation implements UIViewOperationQueue.UIOperation {
        private final NativeViewHierarchyManager nativeViewHierarchyManager;
        private final int mTag;
        private final View freeView;
        private final String mClassName;
        private final PreRenderCallback callback;

        public PreAddViewOperation(NativeViewHierarchyManager nativeViewHierarchyManager, int mTag, View freeView, String className, PreRenderCallback callback) {
            this.nativeViewHierarchyManager = nativeViewHierarchyManager;
            this.mTag = mTag;
            this.freeView = freeView;
            this.mClassName = className;
            this.callback = callback;
        }

        @Override
        public void execute() {
            try {
                nativeViewHierarchyManager.addView(mTag, this.freeView, this.mClassName);
            } catch (Throwable e) {
                callback.onFail(e, "预渲染 execute addView error, mTag:", mTag, "className:", mClassName);
            }
        }
    }

    /**
     * Rebuilds the ItemTag's viewCache from the rendered node tree after the view operations
     * queued before it have run; the constructor's diff branch reads viewCache from the ItemTag it
     * is given.
     */
    private static class PreTraverseSetViewOperation implements UIViewOperationQueue.UIOperation {

        private final MSCCustomScrollView.ItemTag oldItemWrapper;
        private final CustomNodeWrapper customNodeWrapper;
        private final ListNodeManager listNodeManager;
        private final CustomScrollController.CustomItem mItem;
        private final NativeViewHierarchyManager nativeViewHierarchyManager;
        private final PreRenderCallback callback;

        public PreTraverseSetViewOperation(ListNodeManager listNodeManager,
                                           CustomScrollController.CustomItem item,
                                           MSCCustomScrollView.ItemTag oldItemWrapper,
                                           NativeViewHierarchyManager viewHierarchyManager,
                                           CustomNodeWrapper customNodeWrapper,
                                           PreRenderCallback callback) {
            this.oldItemWrapper = oldItemWrapper;
            this.customNodeWrapper = customNodeWrapper;
            this.listNodeManager = listNodeManager;
            this.mItem = item;
            this.nativeViewHierarchyManager = viewHierarchyManager;
            this.callback = callback;
        }

        @Override
        public void execute() {
            try {
                // The cache is replaced wholesale, so entries from an earlier render of this
                // ItemTag do not survive.
                oldItemWrapper.viewCache = listNodeManager.collectViews(
                        nativeViewHierarchyManager,
                        customNodeWrapper.listNode);
                // operations may be null; it is cleared only after collection succeeds.
                if (mItem.operations != null) {
                    mItem.operations.clear();
                }
            } catch (Throwable e) {
                callback.onFail(e, "预渲染 execute traverseSetView error, mTag:", mItem.tag);
            }
        }
    }

    public static class PreUpdatePropertiesOperation implements UIViewOperationQueue.UIOperation {
        private final String mViewClass;
        private final NativeViewHierarchyManager nativeViewHierarchyManager;
        private final int mTag;
        private final ViewProps props;
        private final PreRenderCallback callback;

        public PreUpdatePropertiesOperation(
                NativeViewHierarchyManager nativeViewHierarchyManager,
                int tag,
                String viewClass,
                ViewProps props,
                PreRenderCallback callback) {
            mTag = tag;
            mViewClass = viewClass;
            this.nativeViewHierarchyManager = nativeViewHierarchyManager;
            this.props = props;
            this.callback = callback;
        }

        @Override
        public void execute() {
            try {
                nativeViewHierarchyManager.updateProperties(mTag, mViewClass, props);
            } catch (Throwable e) {
                callback.onFail(e, "预渲染 execute updateProperties error, mTag:", mTag, "className:", mViewClass);
            }
        }
    }

    /**
     * Moves a view to a new tag, preferring a recycled view stored under oldTag over the view
     * passed in.
     */
    public static class ChangeTagOperation implements UIViewOperationQueue.UIOperation {
        private final int mTag;
        private final View mView;
        private final String mViewClass;
        private final NativeViewHierarchyManager nativeViewHierarchyManager;
        private final SparseArray<View> recycledTagsToViews;
        private final int oldTag;

        private final PreRenderCallback callback;

        public ChangeTagOperation(
                NativeViewHierarchyManager nativeViewHierarchyManager,
                int tag,
                View view,
                String viewClass,
                int oldTag,
                SparseArray<View> recycledTagsToViews,
                PreRenderCallback callback) {
            mTag = tag;
            mView = view;
            mViewClass = viewClass;
            this.nativeViewHierarchyManager = nativeViewHierarchyManager;
            this.recycledTagsToViews = recycledTagsToViews;
            this.oldTag = oldTag;
            this.callback = callback;
        }

        @Override
        public void execute() {
            try {
                // The recycled map is optional; with no map, or no entry for oldTag, the passed
                // view is retagged in place.
                if (recycledTagsToViews == null || recycledTagsToViews.get(oldTag) == null) {
                    nativeViewHierarchyManager.changeTag(mTag, mView, mViewClass);
                } else {
                    View view = this.recycledTagsToViews.get(this.oldTag);
                    nativeViewHierarchyManager.addView(this.mTag, view, mViewClass);
                    // Removing the entry lets each recycled view be used once: if oldTag 12 is
                    // taken here, a second operation with oldTag 12 falls back to changeTag on its
                    // own view.
                    this.recycledTagsToViews.remove(this.oldTag);
                }
            } catch (Throwable e) {
                callback.onFail(e, "预渲染 execute changeTag error, mTag:", mTag, "className:", mViewClass);
            }

        }
    }

    /**
     * Positions a view under its parent by tag; the values are passed through unchanged.
     */
    public static class PreUpdateLayoutOperation implements UIViewOperationQueue.UIOperation {
        private final int mParentTag;
        private final int mTag;
        private final int mX;
        private final int mY;
        private final int mWidth;
        private final int mHeight;
        private final String mClassName;
        private final NativeViewHierarchyManager nativeViewHierarchyManager;
        private final PreRenderCallback callback;

        public PreUpdateLayoutOperation(
                NativeViewHierarchyManager nativeViewHierarchyManager,
                int parentTag,
                int tag,
                int x,
                int y,
                int width,
                int height,
                String className,
                PreRenderCallback callback) {
            mParentTag = parentTag;
            mTag = tag;
            mX = x;
            mY = y;
            mWidth = width;
            mHeight = height;
            mClassName = className;
            this.nativeViewHierarchyManager = nativeViewHierarchyManager;
            this.callback = callback;
        }

        @Override
        public void execute() {
            try {
                nativeViewHierarchyManager.updateLayout(mParentTag, mTag, mX, mY, mWidth, mHeight, mClassName);
            } catch (Throwable e) {
                callback.onFail(e, "预渲染 execute updateLayout error, mTag:", mTag, "className:", mClassName);
            }
        }
    }

    /**
     * Applies manageChildrenCustom with the given ViewGroup and removal indices, either of which
     * may be null.
     */
    public static class PreManageChildrenCustomOperation implements UIViewOperationQueue.UIOperation {
        private final ReactContext reactContext;
        private final int mTag;
        private final @Nullable
        int[] indicesToRemove;
        private final @Nullable
        ViewGroup viewToManage;
        private final String className;
        private final NativeViewHierarchyManager nativeViewHierarchyManager;
        private final PreRenderCallback callback;

        public PreManageChildrenCustomOperation(
                ReactContext reactContext,
                NativeViewHierarchyManager nativeViewHierarchyManager,
                int tag,
                @Nullable ViewGroup viewToManage,
                String customName,
                @Nullable int[] indicesToRemove,
                PreRenderCallback callback) {
            this.reactContext = reactContext;
            mTag = tag;
            this.indicesToRemove = indicesToRemove;
            this.viewToManage = viewToManage;
            this.className = customName;
            this.nativeViewHierarchyManager = nativeViewHierarchyManager;
            this.callback = callback;
        }

        @Override
        public void execute() {
            try {
                nativeViewHierarchyManager.manageChildrenCustom(mTag, this.viewToManage, this.className, this.indicesToRemove);
            } catch (Throwable e) {
                callback.onFail(e, "预渲染 execute ManageChildrenCustom error, mTag:", mTag, "className:", className);
            }
        }
    }

    /**
     * Removes, adds and deletes children of mTag in one manageChildren call; each array may be
     * null.
     */
    public static class PreManageChildrenOperation implements UIViewOperationQueue.UIOperation {
        private final ReactContext reactContext;
        private final int mTag;
        private final @Nullable
        int[] indicesToRemove;
        private final @Nullable
        ChildViewRef[] viewsToAdd;
        private final @Nullable
        int[] viewsToDelete;
        private final NativeViewHierarchyManager nativeViewHierarchyManager;
        private final PreRenderCallback callback;

        public PreManageChildrenOperation(
                ReactContext reactContext,
                NativeViewHierarchyManager nativeViewHierarchyManager,
                int tag,
                @Nullable int[] indicesToRemove,
                @Nullable ChildViewRef[] viewsToAdd,
                @Nullable int[] viewsToDelete,
                PreRenderCallback callback) {
            this.reactContext = reactContext;
            mTag = tag;
            this.indicesToRemove = indicesToRemove;
            this.viewsToAdd = viewsToAdd;
            this.viewsToDelete = viewsToDelete;
            this.nativeViewHierarchyManager = nativeViewHierarchyManager;
            this.callback = callback;
        }

        @Override
        public void execute() {
            try {
                nativeViewHierarchyManager.manageChildren(mTag, indicesToRemove, viewsToAdd, viewsToDelete);
            } catch (Throwable e) {
                callback.onFail(e, "预渲染 execute manageChildren error, mTag:", mTag, "viewsToAdd:", viewsToAdd);
            }
        }
    }

    /**
     * Forwards extra data for a tag to the hierarchy manager and reports failures to the callback.
     */
    public static class PreUpdateViewExtraDataOperation implements UIViewOperationQueue.UIOperation {
        private final int mTag;
        private final Object mExtraData;
        private final NativeViewHierarchyManager nativeViewHierarchyManager;
        private final PreRenderCallback callback;

        public PreUpdateViewExtraDataOperation(NativeViewHierarchyManager nativeViewHierarchyManager, int tag, Object extraData, PreRenderCallback callback) {
            mTag = tag;
            mExtraData = extraData;
            this.nativeViewHierarchyManager = nativeViewHierarchyManager;
            this.callback = callback;
        }

        @Override
        public void execute() {
            try {
                nativeViewHierarchyManager.updateViewExtraData(mTag, mExtraData);
            } catch (Throwable e) {
                callback.onFail(e, "预渲染 execute updateViewExtraData error, mTag:", mTag, "extraData:", mExtraData);

            }
        }
    }

    /**
     * Creates the view for one node from its shadow node, tag, tag name and props.
     */
    public static class PreCreateViewOperation implements UIViewOperationQueue.UIOperation {
        private final PerfNode listNode;
        private final NativeViewHierarchyManager nativeViewHierarchyManager;
        private final PreRenderCallback callback;

        public PreCreateViewOperation(PerfNode listNode, NativeViewHierarchyManager viewHierarchyManager, PreRenderCallback callback) {
            this.listNode = listNode;
            this.nativeViewHierarchyManager = viewHierarchyManager;
            this.callback = callback;
        }

        @Override
        public void execute() {
            try {
                // Props are wrapped when the operation runs, not when it is built, so they reflect
                // listNode.props at execution time.
                nativeViewHierarchyManager.createView(this.listNode.shadowNode, this.listNode.viewId, this.listNode.tagName, new ViewProps(new MSCReadableMap(this.listNode.props)));
            } catch (Throwable e) {
                callback.onFail(e, "预渲染 execute createView error, mTag:", this.listNode.viewId, "className:", this.listNode.tagName);
            }
        }
    }

    /**
     * Inner class so it can fill the outer item's queue; the constructor runs it directly.
     */
    public class PrepareItemOperation implements UIViewOperationQueue.UIOperation {

        private final CustomScrollController controller;

        public PrepareItemOperation(CustomScrollController controller) {
            this.controller = controller;
        }

        @Override
        public void execute() {
            MSCLogger.log("CustomPreRenderItem", new Object[]{null, "预渲染 开始, position:", position, "operation size:", operations.size(), "preRenderType", preRenderType, newItem ? "" : "复用位置:" + reuseIndex});

            ArrayList<UIViewOperationQueue.UIOperation> viewOperations = new ArrayList<>();
            // New items render the whole tree; reused items diff the new nodes onto reuseView
            // using the old nodes, the ItemTag's viewCache and the recycled views.
            if (newItem) {
                try {
                    listNodeManager.renderNodeWithOptions(listNode, viewHierarchyManager, true, viewOperations, CustomPreRenderItem.this);
                } catch (Throwable e) {
                    ErrorReporter.report(reactContext, "预渲染createNewItem异常, position:", position, ",error:", e.getMessage());
                    // Rethrown after reporting, so the exception leaves the constructor before
                    // anything is queued.
                    throw e;
                }
            } else {
                try {
                    listNodeManager.diffItemsWithOptions(
                            oldNodeWrapper, customNodeWrapper, viewHierarchyManager, oldItemWrapper.viewCache, reuseViewId, reuseTag, true, viewOperations, recycledViews, CustomPreRenderItem.this);
                } catch (Throwable e) {
                    ErrorReporter.report(reactContext, "预渲染diffViewNode异常, position:", position, ",error:", e.getMessage());
                    throw e;
                }

            }

            // Operations go into a local list first, so the queue only receives them once
            // rendering or diffing has finished without throwing.
            operations.addAll(viewOperations);
            // Placed after the view operations so the cache is collected from the finished tree.
            operations.add(new PreTraverseSetViewOperation(listNodeManager, item, oldItemWrapper, viewHierarchyManager, customNodeWrapper, CustomPreRenderItem.this));
            // Must stay last: it flushes anything appended after it and then saves.
            operations.add(new PreSaveItemViewOperation(controller, CustomPreRenderItem.this, reactContext));
        }
    }
}
