/*
 * Mirrors a page's view operations into a tree of shadow nodes kept in a LayoutContext, and turns
 * them into native view operations on a UIViewOperationQueue. The create, update and children
 * calls change the shadow tree first. They queue the matching native operation only for
 * non-virtual nodes or for parents with native children. dispatchViewUpdates then lays out each
 * root and walks the nodes that have pending updates to queue their frames. It records the changed
 * tags in mUpdatedTags and hands the batch to the queue. Each root's yoga width and height, taken
 * from the root view or its measure specs, bound that layout.
 */
package com.meituan.msc.uimanager;

import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.renderperf.RenderOnlineTrace;
import com.meituan.msc.uimanager.events.EventDispatcher;
import com.meituan.msc.uimanager.list.ShadowNodeRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Keeps a page's shadow tree in step with the view operations the page sends (create, update,
 * manage children), lays the tree out at the end of each batch, and queues the resulting native
 * view operations on the {@link UIViewOperationQueue}.
 */
public class UIImplementation implements ShadowNodeRegistry {

    private final ReactApplicationContext mReactContext;
    private final ManagerContext mViewManagers;
    private final LayoutContext mLayoutContext = new LayoutContext();
    private final UIViewOperationQueue mOperationsQueue;
    private final EventDispatcher mEventDispatcher;
    @Nullable
    private final RenderOnlineTrace mRenderTrace;
    /**
     * Cleared at the start of each layout dispatch and filled by applyUpdatesRecursive and
     * dispatchSubtreeLayout, so it holds only the current pass's tags.
     */
    private final TagSet mUpdatedTags = new TagSet();
    private final int[] mMeasureBuffer = new int[4];
    /**
     * -1 means no root. The value is set by the last registerRootView and falls back to the first
     * remaining root when the current one is removed.
     */
    private int mRootTag = -1;

    public UIImplementation(ReactApplicationContext reactContext, ManagerContext viewManagers,
                            EventDispatcher eventDispatcher, @Nullable RenderOnlineTrace renderTrace) {
        // Builds its own queue and native hierarchy manager, sharing the same view managers and
        // trace.
        this(reactContext, viewManagers,
                new UIViewOperationQueue(new NativeViewHierarchyManager(viewManagers, renderTrace)),
                eventDispatcher, renderTrace);
    }

    public UIImplementation(ReactApplicationContext reactContext, ManagerContext viewManagers,
                            UIViewOperationQueue operationsQueue, EventDispatcher eventDispatcher,
                            @Nullable RenderOnlineTrace renderTrace) {
        mReactContext = reactContext;
        mViewManagers = viewManagers;
        mOperationsQueue = operationsQueue;
        mEventDispatcher = eventDispatcher;
        mRenderTrace = renderTrace;
    }

    // ---- accessors ----

    public ReactApplicationContext getReactContext() {
        return mReactContext;
    }

    public UIViewOperationQueue getUIViewOperationQueue() {
        return mOperationsQueue;
    }

    public UIViewOperationQueue getViewOperationQueue() {
        return mOperationsQueue;
    }

    public UIViewOperationQueue getOperationQueue() {
        return mOperationsQueue;
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    @Nullable
    public RenderOnlineTrace getPerformanceRecorder() {
        return mRenderTrace;
    }

    public LayoutContext getLayoutContext() {
        return mLayoutContext;
    }

    public LayoutContext getShadowNodeRegistry() {
        return mLayoutContext;
    }

    public LayoutContext getChildContext() {
        return mLayoutContext;
    }

    public ManagerContext getViewManagers() {
        return mViewManagers;
    }

    public ManagerContext getViewManagerRegistry() {
        return mViewManagers;
    }

    public int getRootTag() {
        return mRootTag;
    }

    /**
     * The tags whose frame changed in the last layout pass.
     */
    public TagSet getUpdatedTags() {
        return mUpdatedTags;
    }

    public boolean isBindUpdatesEnabled() {
        return false;
    }

    public boolean enableBdcForVisible() {
        return false;
    }

    // ---- lookup ----

    @Nullable
    public ShadowNode resolveShadowNode(int tag) {
        return mLayoutContext.getNode(tag);
    }

    @Nullable
    public ShadowNode getShadowNode(int tag) {
        return mLayoutContext.getNode(tag);
    }

    public View resolveView(int tag) {
        return mOperationsQueue.getNativeViewHierarchyManager().resolveView(tag);
    }

    @Nullable
    public View resolveViewByTag(int tag) {
        return mOperationsQueue.getNativeViewHierarchyManager().getView(tag);
    }

    @Nullable
    public View findViewByTag(int tag) {
        return resolveViewByTag(tag);
    }

    @Nullable
    public View findNativeView(int tag) {
        return resolveViewByTag(tag);
    }

    // ---- roots ----

    /**
     * Makes rootView the root of a shadow tree with the given tag; its size bounds the layout.
     */
    public void registerRootView(ViewGroup rootView, int tag, ReactContext context) {
        ShadowNode rootNode = new ShadowNode();
        rootNode.setReactTag(tag);
        rootNode.setRootTag(tag);
        rootNode.setViewClassName("Root");
        rootNode.setViewContext(new ViewContext(context, context));
        // The root is registered before its size is known. A root view that has not been laid out
        // yet (width or height 0) leaves its yoga size unset until updateRootView supplies measure
        // specs.
        mLayoutContext.addRootNode(rootNode);
        mRootTag = tag;
        if (rootView.getWidth() > 0 && rootView.getHeight() > 0) {
            rootNode.getYogaNode().setWidth(rootView.getWidth());
            rootNode.getYogaNode().setHeight(rootView.getHeight());
        }
        // On the UI thread the native root is attached at once; from any other thread the attach
        // is queued as a UI block behind the operations already queued.
        if (UiThreadUtil.isOnUiThread()) {
            mOperationsQueue.getNativeViewHierarchyManager().addRootView(tag, rootView);
        } else {
            final ViewGroup view = rootView;
            final int rootTag = tag;
            mOperationsQueue.addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    nativeViewHierarchyManager.addRootView(rootTag, view);
                }
            });
        }
    }

    /**
     * The root view was measured: an exact or at-most size of its measure specs bounds the root's
     * layout (an unspecified side stays as it was); the next batch lays the tree out again.
     */
    public void updateRootView(int rootTag, int widthMeasureSpec, int heightMeasureSpec) {
        ShadowNode rootNode = mLayoutContext.getNode(rootTag);
        if (rootNode == null) {
            return;
        }
        // For example, an EXACTLY or AT_MOST spec of 1080 sets width 1080, while an UNSPECIFIED
        // spec keeps the earlier width.
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            rootNode.getYogaNode().setWidth(View.MeasureSpec.getSize(widthMeasureSpec));
        }
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            rootNode.getYogaNode().setHeight(View.MeasureSpec.getSize(heightMeasureSpec));
        }
        rootNode.markUpdated();
    }

    public void removeRootView(int rootTag) {
        // Drops the shadow root and queues removal of the native root. If it was the current root,
        // mRootTag moves to the first remaining root, or -1 when none is left.
        mLayoutContext.removeRootNode(rootTag);
        mOperationsQueue.enqueueRemoveRootView(rootTag);
        if (mRootTag == rootTag) {
            mRootTag = mLayoutContext.getRootNodeCount() > 0 ? mLayoutContext.getRootTag(0) : -1;
        }
    }

    // ---- view operations from the page ----

    /**
     * Creates the shadow node of a new view and queues the creation of its native view.
     */
    public void createView(int tag, String className, int rootTag, @Nullable ReadableMap props) {
        // Start time for the optional render trace; with no trace set, nothing is recorded.
        long start = System.nanoTime();
        ViewManager viewManager = mViewManagers.get(className);
        ShadowNode cssNode = viewManager.createShadowNode(tag, mReactContext);
        ShadowNode rootNode = mLayoutContext.getNode(rootTag);
        cssNode.setReactTag(tag);
        cssNode.setViewClassName(className);
        cssNode.setRootTag(rootTag);
        // The node shares its root's ViewContext. If the root is unknown or has no context, it
        // gets a fresh ViewContext wrapping the application context.
        cssNode.setReactContext(rootNode != null && rootNode.getViewContext() != null
                ? rootNode.getViewContext() : new ViewContext(mReactContext, mReactContext));
        mLayoutContext.addNode(cssNode);
        // The same ViewProps instance feeds both the shadow node and the native create. Null props
        // apply nothing, and null is passed on to the queue.
        ViewProps viewProps = props == null ? null : new ViewProps(props);
        if (viewProps != null) {
            cssNode.updateProps(viewProps);
        }
        cssNode.notifyCustomList();
        // Virtual nodes exist only in the shadow tree, so no native view is queued for them.
        if (!cssNode.isVirtual()) {
            mOperationsQueue.enqueueCreateView(cssNode.getThemedContext(), tag, className, viewProps);
        }
        if (mRenderTrace != null) {
            mRenderTrace.recordShadow(-1, 1, start);
        }
    }

    public void updateView(int tag, String className, ReadableMap props) {
        ShadowNode cssNode = resolveShadowNode(tag);
        // Unlike setTagLayout, which ignores unknown tags, an update to an unknown tag throws.
        if (cssNode == null) {
            throw new IllegalViewOperationException("Trying to update non-existent view with tag " + tag);
        }
        // Null props make this a no-op after the existence check.
        if (props != null) {
            ViewProps viewProps = new ViewProps(props);
            cssNode.updateProps(viewProps);
            if (!cssNode.isVirtual()) {
                mOperationsQueue.enqueueUpdateProperties(tag, cssNode.getViewClass(), viewProps);
            }
        }
    }

    /**
     * Sets the children of a view that has none yet, in the order given.
     */
    public void setChildren(int viewTag, ReadableArray childrenTags) {
        ShadowNode cssNodeToManage = resolveShadowNode(viewTag);
        if (cssNodeToManage == null) {
            throw new IllegalViewOperationException("Trying to set children of non-existent view with tag " + viewTag);
        }
        // Native child tags are collected in the same order as the page sent them.
        int[] childTags = new int[childrenTags.size()];
        for (int i = 0; i < childrenTags.size(); i++) {
            ShadowNode cssNodeToAdd = resolveShadowNode(childrenTags.getInt(i));
            if (cssNodeToAdd == null) {
                throw new IllegalViewOperationException("Trying to add unknown view tag: " + childrenTags.getInt(i));
            }
            // A child that already has a parent is detached from it first, so a node never sits
            // under two parents.
            if (cssNodeToAdd.getParent() != null) {
                cssNodeToAdd.getParent().removeChildAt(cssNodeToAdd.getParent().indexOf(cssNodeToAdd));
            }
            cssNodeToManage.addChildAt(cssNodeToAdd, i);
            childTags[i] = cssNodeToAdd.getReactTag();
        }
        // Without native children only the shadow tree changes; nothing is queued for the UI
        // thread.
        if (cssNodeToManage.hasNativeChildren()) {
            mOperationsQueue.enqueueSetChildren(viewTag, childTags);
        }
    }

    /**
     * Moves, adds and removes children of viewTag: moveFrom/moveTo move existing children,
     * addChildTags/addAtIndices insert views, removeFrom deletes children (and their views).
     */
    public void manageChildren(int viewTag, @Nullable ReadableArray moveFrom, @Nullable ReadableArray moveTo,
                               @Nullable ReadableArray addChildTags, @Nullable ReadableArray addAtIndices,
                               @Nullable ReadableArray removeFrom) {
        ShadowNode cssNodeToManage = resolveShadowNode(viewTag);
        if (cssNodeToManage == null) {
            throw new IllegalViewOperationException("Trying to manage children of non-existent view with tag " + viewTag);
        }
        // A null array counts as zero entries. Its paired array is only checked when the count is
        // non-zero.
        int numToMove = moveFrom == null ? 0 : moveFrom.size();
        int numToAdd = addChildTags == null ? 0 : addChildTags.size();
        int numToRemove = removeFrom == null ? 0 : removeFrom.size();
        if (numToMove != 0 && (moveTo == null || numToMove != moveTo.size())) {
            throw new IllegalViewOperationException("Size of moveFrom != size of moveTo!");
        }
        if (numToAdd != 0 && (addAtIndices == null || numToAdd != addAtIndices.size())) {
            throw new IllegalViewOperationException("Size of addChildTags != size of addAtIndices!");
        }

        // A move is a removal plus an add. So viewsToAdd holds the moves and then the adds, and
        // indicesToRemove holds the move sources and then the removals. Only tagsToDelete, the
        // removals, lose their views.
        ChildViewRef[] viewsToAdd = new ChildViewRef[numToMove + numToAdd];
        int[] indicesToRemove = new int[numToMove + numToRemove];
        int[] tagsToRemove = new int[indicesToRemove.length];
        int[] tagsToDelete = new int[numToRemove];

        for (int i = 0; i < numToMove; i++) {
            int moveFromIndex = moveFrom.getInt(i);
            // Source indices refer to the children as they are before any removal in this call.
            int tagToMove = cssNodeToManage.getChildAt(moveFromIndex).getReactTag();
            viewsToAdd[i] = new ChildViewRef(tagToMove, moveTo.getInt(i));
            indicesToRemove[i] = moveFromIndex;
            tagsToRemove[i] = tagToMove;
        }
        for (int i = 0; i < numToAdd; i++) {
            viewsToAdd[numToMove + i] = new ChildViewRef(addChildTags.getInt(i), addAtIndices.getInt(i));
        }
        for (int i = 0; i < numToRemove; i++) {
            int indexToRemove = removeFrom.getInt(i);
            int tagToRemove = cssNodeToManage.getChildAt(indexToRemove).getReactTag();
            indicesToRemove[numToMove + i] = indexToRemove;
            tagsToRemove[numToMove + i] = tagToRemove;
            tagsToDelete[i] = tagToRemove;
        }

        // Adds are inserted in ascending target index, so each lands at its final index. For
        // example, targets 0 and 2 into [x, y] give [a, x, b, y].
        Arrays.sort(viewsToAdd, new java.util.Comparator<ChildViewRef>() {
            @Override
            public int compare(ChildViewRef lhs, ChildViewRef rhs) {
                return lhs.index - rhs.index;
            }
        });
        Arrays.sort(indicesToRemove);

        int lastIndexRemoved = -1;
        // Removal runs from the highest index down, so earlier removals never shift later ones.
        // For example, removing [1, 3] from [a, b, c, d] drops d, then b, leaving [a, c].
        for (int i = indicesToRemove.length - 1; i >= 0; i--) {
            int indexToRemove = indicesToRemove[i];
            // After sorting, a repeated index sits next to its twin. For example, moveFrom 2
            // together with removeFrom 2 is caught here.
            if (indexToRemove == lastIndexRemoved) {
                throw new IllegalViewOperationException("Repeated indices in Removal list for view tag: " + viewTag);
            }
            cssNodeToManage.removeChildAt(indexToRemove);
            lastIndexRemoved = indexToRemove;
        }
        for (ChildViewRef viewAtIndex : viewsToAdd) {
            ShadowNode cssNodeToAdd = resolveShadowNode(viewAtIndex.tag);
            if (cssNodeToAdd == null) {
                throw new IllegalViewOperationException("Trying to add unknown view tag: " + viewAtIndex.tag);
            }
            cssNodeToManage.addChildAt(cssNodeToAdd, viewAtIndex.index);
        }
        if (cssNodeToManage.hasNativeChildren()) {
            // The native queue gets the same sorted arrays, so it repeats the shadow tree's steps
            // in the same order.
            mOperationsQueue.enqueueManageChildren(viewTag, indicesToRemove, viewsToAdd, tagsToDelete);
        }
        // Deleted nodes, already detached by the removal loop, have their subtrees forgotten only
        // after the native operation is queued.
        for (int tagToDelete : tagsToDelete) {
            ShadowNode node = resolveShadowNode(tagToDelete);
            if (node != null) {
                removeShadowNode(node);
            }
        }
    }

    /**
     * Forgets node and its subtree.
     */
    public void removeShadowNode(ShadowNode node) {
        // Children go first, last to first, so the indices stay valid while each child detaches
        // itself from this node.
        for (int i = node.getChildCount() - 1; i >= 0; i--) {
            removeShadowNode(node.getChildAt(i));
        }
        if (node.getParent() != null) {
            node.getParent().removeChildAt(node.getParent().indexOf(node));
        }
        // Root nodes stay registered here; removeRootView is what drops them.
        if (!mLayoutContext.isRootNode(node.getReactTag())) {
            mLayoutContext.removeNode(node.getReactTag());
        }
        node.dispose();
    }

    /**
     * Marks the frame of tag for relayout; rootTag -1 keeps the node in its own tree.
     */
    public void setTagLayout(int tag, int rootTag) {
        // Unknown tags are ignored.
        ShadowNode node = resolveShadowNode(tag);
        if (node != null) {
            // A negative rootTag leaves the node's root unchanged.
            if (rootTag >= 0) {
                node.setRootTag(rootTag);
            }
            node.markUpdated();
        }
    }

    /**
     * Queues a UI block; it runs on the UI thread after the operations queued before it.
     */
    public void addUIBlock(UIBlock block) {
        mOperationsQueue.addUIBlock(block);
    }

    // ---- layout ----

    /**
     * Lays out every root (or only tag's tree), queues the changed frames, and hands the batch to
     * the UI thread.
     */
    public void dispatchViewUpdates(int batchId) {
        mUpdatedTags.clear();
        // Each registered root is laid out in registry order.
        for (int i = 0; i < mLayoutContext.getRootNodeCount(); i++) {
            ShadowNode rootNode = mLayoutContext.getNode(mLayoutContext.getRootTag(i));
            if (rootNode != null) {
                layoutRoot(rootNode);
            }
        }
        // The UI manager module hears of the new layout after every root is laid out and before
        // the batch is handed to the UI thread.
        if (mReactContext.getUIManagerModule() != null) {
            mReactContext.getUIManagerModule().onLayoutUpdated();
        }
        mOperationsQueue.dispatchViewUpdates(batchId);
    }

    public void dispatchViewUpdates(int tag, int batchId, boolean onlyThisTree) {
        // A full pass runs unless only one tree is asked for.
        if (!onlyThisTree) {
            dispatchViewUpdates(batchId);
            return;
        }
        // The given node is laid out as if it were a root, even when it is not one. An unknown tag
        // still dispatches the queue, with nothing laid out. This path does not notify the UI
        // manager module.
        ShadowNode node = resolveShadowNode(tag);
        mUpdatedTags.clear();
        if (node != null) {
            layoutRoot(node);
        }
        mOperationsQueue.dispatchViewUpdates(batchId);
    }

    private void layoutRoot(ShadowNode rootNode) {
        // onBeforeLayout runs children-first over the whole tree before the layout is computed.
        notifyOnBeforeLayoutRecursive(rootNode);
        // The root's yoga width and height, as set by registerRootView or updateRootView, bound
        // the layout.
        float width = rootNode.getYogaNode().getWidth().value;
        float height = rootNode.getYogaNode().getHeight().value;
        rootNode.calculateLayout(width, height);
        // The root sits at absolute (0, 0), and children accumulate offsets from there.
        applyUpdatesRecursive(rootNode, 0, 0);
    }

    private void notifyOnBeforeLayoutRecursive(ShadowNode cssNode) {
        for (int i = 0; i < cssNode.getChildCount(); i++) {
            notifyOnBeforeLayoutRecursive(cssNode.getChildAt(i));
        }
        cssNode.onBeforeLayout(mLayoutContext);
    }

    private void applyUpdatesRecursive(ShadowNode cssNode, float absoluteX, float absoluteY) {
        // A node without updates is skipped together with its whole subtree.
        if (!cssNode.hasUpdates()) {
            return;
        }
        boolean changed = false;
        // Roots queue no frame of their own and never count as changed.
        if (!mLayoutContext.isRootNode(cssNode.getReactTag())) {
            changed = cssNode.dispatchUpdates(absoluteX, absoluteY, mOperationsQueue);
            if (changed) {
                mUpdatedTags.add(cssNode.getReactTag());
            }
        }
        cssNode.notifyShellLayoutStart(mUpdatedTags);
        // A child's absolute origin is the parent's absolute origin plus the parent's layout
        // offset. For example, a parent at (10, 20) under origin (0, 100) starts its children at
        // (10, 120).
        float childAbsoluteX = absoluteX + cssNode.getLayoutX();
        float childAbsoluteY = absoluteY + cssNode.getLayoutY();
        for (int i = 0; i < cssNode.getChildCount(); i++) {
            applyUpdatesRecursive(cssNode.getChildAt(i), childAbsoluteX, childAbsoluteY);
        }
        // These hooks run after all children have been visited, with whether this node's own frame
        // changed.
        cssNode.onChildrenLayout(changed);
        cssNode.updateNestedScroll(changed);
        // The node's update mark is cleared last, after its children and hooks have run.
        cssNode.markUpdateSeen();
    }

    /**
     * Queues the frames of a node's subtree again after the node was laid out on its own (e.g. a
     * swiper item measured to the swiper's size), whether or not they changed since the last pass.
     */
    protected void dispatchSubtreeLayout(ShadowNode node, float absoluteX, float absoluteY) {
        // Every node in the subtree is queued and recorded as updated, whatever dispatchUpdates
        // returns.
        node.dispatchUpdates(absoluteX, absoluteY, mOperationsQueue);
        mUpdatedTags.add(node.getReactTag());
        for (int i = 0; i < node.getChildCount(); i++) {
            // Each child's origin adds this node's layout offset, as in applyUpdatesRecursive.
            dispatchSubtreeLayout(node.getChildAt(i), absoluteX + node.getLayoutX(), absoluteY + node.getLayoutY());
        }
    }
}
