/*
 * Queues the view operations produced while the shadow tree changes, and later runs them in order
 * against a NativeViewHierarchyManager. Each enqueue method wraps its arguments in an operation
 * object and appends it to mOperations. dispatchViewUpdates and flush move that list, under
 * mDispatchLock, into mDispatchedOperations. flushDispatched runs the moved operations on the UI
 * thread. While startBatch is in effect, dispatched operations pile up until flush runs them.
 * drainPendingOps and collectOperations instead take operations out without running them, so the
 * caller can run them itself through executeOperations.
 */
package com.meituan.msc.uimanager;

import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.renderperf.RenderOnlineTrace;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Collects the view operations a batch of shadow-tree changes produces, and runs them in order on
 * the UI thread against the {@link NativeViewHierarchyManager} when the batch is dispatched.
 */
public class UIViewOperationQueue {

    /**
     * One step of a batch, run on the UI thread.
     */
    public interface UIOperation {
        void execute();
    }

    /**
     * An operation on the view of one tag.
     */
    public abstract class ViewOperation implements UIOperation {
        /**
         * Left public and non-final; collectOperations reads it to decide which operations to take
         * out.
         */
        public int mTag;

        /**
         * The hierarchy manager current when the operation was made, which runs it.
         */
        protected final NativeViewHierarchyManager mManager = currentManager();

        /**
         * mManager is a field initializer, so it runs before this body and fixes the manager when
         * the operation is built, not when it executes.
         */
        public ViewOperation(int tag) {
            mTag = tag;
        }
    }

    /**
     * The getters let code holding a drained or collected list inspect a create without running
     * it.
     */
    public final class CreateViewOperation extends ViewOperation {
        private final ViewContext mThemedContext;
        private final String mClassName;
        @Nullable
        private final ViewProps mInitialProps;

        public CreateViewOperation(ViewContext themedContext, int tag, String className, @Nullable ViewProps initialProps) {
            super(tag);
            mThemedContext = themedContext;
            mClassName = className;
            mInitialProps = initialProps;
        }

        public ViewContext getThemedContext() {
            return mThemedContext;
        }

        public String getClassName() {
            return mClassName;
        }

        @Nullable
        public ViewProps getInitialProps() {
            return mInitialProps;
        }

        @Override
        public void execute() {
            mManager.createView(mThemedContext, mTag, mClassName, mInitialProps);
        }
    }

    public final class UpdatePropertiesOperation extends ViewOperation {
        private final String mClassName;
        private final ViewProps mProps;

        public UpdatePropertiesOperation(int tag, String className, ViewProps props) {
            super(tag);
            mClassName = className;
            mProps = props;
        }

        public ViewProps getProps() {
            return mProps;
        }

        @Override
        public void execute() {
            mManager.updateProperties(mTag, mClassName, mProps);
        }
    }

    public final class UpdateLayoutOperation extends ViewOperation {
        private final int mParentTag;
        private final int mX;
        private final int mY;
        private final int mWidth;
        private final int mHeight;
        /**
         * Kept only for getRootTag; execute passes every other field to updateLayout but not this
         * one.
         */
        private final int mRootTag;
        private final String mClassName;

        public UpdateLayoutOperation(int parentTag, int tag, int x, int y, int width, int height, int rootTag, String className) {
            super(tag);
            mParentTag = parentTag;
            mX = x;
            mY = y;
            mWidth = width;
            mHeight = height;
            mRootTag = rootTag;
            mClassName = className;
        }

        public int getParentTag() {
            return mParentTag;
        }

        public int getX() {
            return mX;
        }

        public int getY() {
            return mY;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getRootTag() {
            return mRootTag;
        }

        @Override
        public void execute() {
            mManager.updateLayout(mParentTag, mTag, mX, mY, mWidth, mHeight, mClassName);
        }
    }

    public final class ManageChildrenOperation extends ViewOperation {
        @Nullable
        private final int[] mIndicesToRemove;
        @Nullable
        private final ChildViewRef[] mViewsToAdd;
        @Nullable
        private final int[] mTagsToDelete;

        /**
         * Each array may be null; all three go to manageChildren unchanged, so the manager decides
         * how a null step is handled.
         */
        public ManageChildrenOperation(int tag, @Nullable int[] indicesToRemove, @Nullable ChildViewRef[] viewsToAdd, @Nullable int[] tagsToDelete) {
            super(tag);
            mIndicesToRemove = indicesToRemove;
            mViewsToAdd = viewsToAdd;
            mTagsToDelete = tagsToDelete;
        }

        @Nullable
        public int[] getIndicesToRemove() {
            return mIndicesToRemove;
        }

        @Nullable
        public ChildViewRef[] getViewsToAdd() {
            return mViewsToAdd;
        }

        @Nullable
        public int[] getTagsToDelete() {
            return mTagsToDelete;
        }

        @Override
        public void execute() {
            mManager.manageChildren(mTag, mIndicesToRemove, mViewsToAdd, mTagsToDelete);
        }
    }

    public final class SetChildrenOperation extends ViewOperation {
        private final int[] mChildTags;

        public SetChildrenOperation(int tag, int[] childTags) {
            super(tag);
            mChildTags = childTags;
        }

        @Override
        public void execute() {
            mManager.setChildren(mTag, mChildTags);
        }
    }

    public final class UpdateViewExtraData extends ViewOperation {
        private final Object mExtraData;

        public UpdateViewExtraData(int tag, Object extraData) {
            super(tag);
            mExtraData = extraData;
        }

        public Object getExtraData() {
            return mExtraData;
        }

        @Override
        public void execute() {
            mManager.updateViewExtraData(mTag, mExtraData);
        }
    }

    /**
     * Private, so only enqueueRemoveRootView creates it.
     */
    private final class RemoveRootViewOperation extends ViewOperation {
        RemoveRootViewOperation(int tag) {
            super(tag);
        }

        @Override
        public void execute() {
            mManager.removeRootView(mTag);
        }
    }

    /**
     * Not a ViewOperation and carries no tag, so collectOperations always leaves it in the queue.
     */
    private final class UIBlockOperation implements UIOperation {
        private final UIBlock mBlock;
        /**
         * Captured at construction, like ViewOperation.mManager; the block receives the manager
         * that was current when it was added.
         */
        private final NativeViewHierarchyManager mManager = currentManager();

        UIBlockOperation(UIBlock block) {
            mBlock = block;
        }

        @Override
        public void execute() {
            mBlock.execute(mManager);
        }
    }

    private final NativeViewHierarchyManager mNativeViewHierarchyManager;
    /**
     * Guards mDispatchedOperations and the swap of mOperations in dispatchViewUpdates and flush;
     * the enqueue, drain and collect methods do not take it.
     */
    private final Object mDispatchLock = new Object();
    /**
     * Not final because dispatch, flush, drainPendingOps and collectOperations replace it with a
     * new list rather than clearing it.
     */
    private ArrayList<UIOperation> mOperations = new ArrayList<>();
    /**
     * Operations already dispatched but not yet run on the UI thread; only touched while holding
     * mDispatchLock.
     */
    private final ArrayList<UIOperation> mDispatchedOperations = new ArrayList<>();
    /**
     * Volatile because flush clears it on the UI thread while dispatchViewUpdates may read it on
     * another thread.
     */
    private volatile boolean mBatching;

    public UIViewOperationQueue(NativeViewHierarchyManager nativeViewHierarchyManager) {
        mNativeViewHierarchyManager = nativeViewHierarchyManager;
    }

    public UIViewOperationQueue(ReactApplicationContext reactContext, NativeViewHierarchyManager nativeViewHierarchyManager,
                                int minTimeLeftInFrameForNonBatchedOperationMs, RenderOnlineTrace renderOnlineTrace) {
        this(nativeViewHierarchyManager);
    }

    public NativeViewHierarchyManager getNativeViewHierarchyManager() {
        return mNativeViewHierarchyManager;
    }

    /**
     * The hierarchy manager the operations queued now will run against.
     */
    public NativeViewHierarchyManager currentManager() {
        return mNativeViewHierarchyManager;
    }

    public void enqueueOperation(UIOperation operation) {
        mOperations.add(operation);
    }

    /**
     * Inserting at index 0 makes this operation run before everything queued so far; it shifts the
     * whole list.
     */
    protected void enqueueOperationAtFront(UIOperation operation) {
        mOperations.add(0, operation);
    }

    /**
     * Looks only at operations not yet dispatched; dispatched operations still waiting to run are
     * not counted.
     */
    public boolean isEmpty() {
        return mOperations.isEmpty();
    }

    public void enqueueCreateView(ViewContext themedContext, int tag, String className, @Nullable ViewProps initialProps) {
        enqueueOperation(new CreateViewOperation(themedContext, tag, className, initialProps));
    }

    public void enqueueUpdateProperties(int tag, String className, ViewProps props) {
        enqueueOperation(new UpdatePropertiesOperation(tag, className, props));
    }

    public void enqueueUpdateLayout(int parentTag, int tag, int x, int y, int width, int height, int rootTag, String className) {
        enqueueOperation(new UpdateLayoutOperation(parentTag, tag, x, y, width, height, rootTag, className));
    }

    public void enqueueManageChildren(int tag, @Nullable int[] indicesToRemove, @Nullable ChildViewRef[] viewsToAdd, @Nullable int[] tagsToDelete) {
        enqueueOperation(new ManageChildrenOperation(tag, indicesToRemove, viewsToAdd, tagsToDelete));
    }

    public void enqueueSetChildren(int tag, int[] childTags) {
        enqueueOperation(new SetChildrenOperation(tag, childTags));
    }

    public void enqueueUpdateExtraData(int tag, Object extraData) {
        enqueueOperation(new UpdateViewExtraData(tag, extraData));
    }

    public void enqueueRemoveRootView(int rootTag) {
        enqueueOperation(new RemoveRootViewOperation(rootTag));
    }

    public void addUIBlock(UIBlock block) {
        enqueueOperation(new UIBlockOperation(block));
    }

    /**
     * Takes the queued operations out of the queue without running them.
     */
    public List<UIOperation> drainPendingOps() {
        // The returned list keeps enqueue order and belongs to the caller; nothing here will ever
        // run those operations.
        List<UIOperation> pending = mOperations;
        mOperations = new ArrayList<>();
        return pending;
    }

    /**
     * Takes out the queued view operations on the given tags, leaving the others queued.
     */
    public List<UIOperation> collectOperations(java.util.Set<Integer> tags) {
        List<UIOperation> collected = new ArrayList<>();
        ArrayList<UIOperation> rest = new ArrayList<>();
        // Order is kept in both lists: with [create 5, block, update 7] and tags {5}, this returns
        // [create 5] and leaves [block, update 7] queued.
        for (UIOperation operation : mOperations) {
            if (operation instanceof ViewOperation && tags.contains(((ViewOperation) operation).mTag)) {
                collected.add(operation);
            } else {
                rest.add(operation);
            }
        }
        mOperations = rest;
        return collected;
    }

    public void executeOperations(List<UIOperation> operations) {
        executeOperations(operations, false);
    }

    /**
     * A null list is ignored. Operations run in list order on the calling thread, and an exception
     * from one stops the rest.
     */
    public void executeOperations(List<UIOperation> operations, boolean onUiThreadOnly) {
        if (operations == null) {
            return;
        }
        for (UIOperation operation : operations) {
            operation.execute();
        }
    }

    /**
     * Holds dispatches back until {@link #flush()}.
     */
    public void startBatch() {
        mBatching = true;
    }

    /**
     * Hands the queued operations to the UI thread and runs them there, in order.
     */
    public void dispatchViewUpdates(int batchId) {
        // addAll appends, so operations from earlier dispatches that have not run yet stay ahead
        // of this batch.
        synchronized (mDispatchLock) {
            mDispatchedOperations.addAll(mOperations);
            mOperations = new ArrayList<>();
        }
        // While batching, the operations wait in mDispatchedOperations until flush.
        if (mBatching) {
            return;
        }
        // Several dispatches may post before the first runnable runs; that first run takes all of
        // them, and later runs find the list empty and return.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                flushDispatched();
            }
        });
    }

    /**
     * Runs the queued and dispatched operations now; on the UI thread only.
     */
    public void flush() {
        // Cleared first so that dispatches after this flush post to the UI thread again.
        mBatching = false;
        synchronized (mDispatchLock) {
            mDispatchedOperations.addAll(mOperations);
            mOperations = new ArrayList<>();
        }
        // Runs synchronously; assertOnUiThread in flushDispatched makes a call from another thread
        // fail.
        flushDispatched();
    }

    private void flushDispatched() {
        UiThreadUtil.assertOnUiThread();
        List<UIOperation> operations;
        synchronized (mDispatchLock) {
            if (mDispatchedOperations.isEmpty()) {
                return;
            }
            // Copy and clear under the lock, then execute outside it, so other threads can keep
            // dispatching meanwhile. Anything dispatched during execution waits for the next run.
            operations = new ArrayList<>(mDispatchedOperations);
            mDispatchedOperations.clear();
        }
        // Timed from just before execution; a render record is made only when the manager has a
        // render trace.
        long start = System.nanoTime();
        executeOperations(operations);
        if (mNativeViewHierarchyManager.getRenderTrace() != null) {
            mNativeViewHierarchyManager.getRenderTrace().recordRender(-1, 0, start);
        }
    }
}
