package com.meituan.msc.uimanager;

import android.view.View;

import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.mmpviews.lazyload.LazyLoadControllers;
import com.meituan.msc.mmpviews.scroll.custom.lazyload.LazyLoadManager;
import com.meituan.msc.renderperf.RenderOnlineTrace;
import com.meituan.msc.uimanager.events.EventDispatcher;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The page's UI manager as the renderer and the native modules see it: the entry for the view
 * operations a page issues (create, update, children, layout batches) and for UI blocks, events
 * and batch listeners. It registers itself on its context.
 */
public class UIManagerModule {

    private static final String LAZY_LOAD_SCROLL_VIEW = "MSCLazyLoadScrollView";

    private final ReactApplicationContext mReactContext;
    private final EventDispatcher mEventDispatcher;
    private final UIImplementation mUIImplementation;
    private final RenderOnlineTrace mRenderTrace;
    private LazyLoadControllers mLazyLoadControllers;
    private LazyLoadManager mLazyLoadManager;
    private final List<UIManagerListener> mListeners = new CopyOnWriteArrayList<>();
    private int mBatchId = 0;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers, RenderOnlineTrace renderTrace) {
        mReactContext = reactContext;
        mEventDispatcher = new EventDispatcher();
        mRenderTrace = renderTrace != null ? renderTrace : new RenderOnlineTrace();
        mUIImplementation = new MPUIImplementation(reactContext, new ManagerContext(viewManagers), mEventDispatcher, mRenderTrace);
        reactContext.setUIManagerModule(this);
    }

    /**
     * Prepares, before the first page renders, what every page's UI manager uses: the layout
     * engine and the prop setters of the shadow nodes.
     */
    public static void preInit() {
        ShadowNode node = new ShadowNode();
        node.getYogaNode();
        node.dispose();
        PropsApplier.settersOf(ShadowNode.class);
    }

    public ReactApplicationContext getReactContext() {
        return mReactContext;
    }

    public UIImplementation getUIImplementation() {
        return mUIImplementation;
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    /**
     * Where components that size themselves report their new size: to the page, like their other
     * events.
     */
    public EventDispatcher getSizeEventDispatcher() {
        return mEventDispatcher;
    }

    /**
     * The controllers of the page's lazily loaded scroll lists, one per list (made on first use,
     * once the page's runtime is known).
     */
    public synchronized LazyLoadControllers getLazyLoadControllers() {
        if (mLazyLoadControllers == null) {
            mLazyLoadControllers = new LazyLoadControllers(mReactContext, mRenderTrace);
        }
        return mLazyLoadControllers;
    }

    /**
     * The page's custom scroll lists (MSCScrollView of type "custom"): their controllers by list
     * tag (made on first use).
     */
    public synchronized LazyLoadManager getLazyLoadManager() {
        if (mLazyLoadManager == null) {
            mLazyLoadManager = new LazyLoadManager(mReactContext, mRenderTrace);
        }
        return mLazyLoadManager;
    }

    /**
     * A lazily loaded list gets its controller, and a custom scroll list its controller, before
     * the node exists, so the node and the view find them.
     */
    public void createView(int tag, String className, int rootTag, ReadableMap props) {
        if (LAZY_LOAD_SCROLL_VIEW.equals(className)) {
            getLazyLoadControllers().addController(tag);
        }
        if (props != null) {
            getLazyLoadManager().onViewCreated(tag, className, props);
        }
        mUIImplementation.createView(tag, className, rootTag, props);
    }

    /**
     * The lists that show the updated node are told, so they render it again.
     */
    public void updateView(int tag, String className, ReadableMap props) {
        mUIImplementation.updateView(tag, className, props);
        if (mLazyLoadControllers != null) {
            mLazyLoadControllers.notifyControllers(tag);
        }
        if (mLazyLoadManager != null) {
            mLazyLoadManager.onItemsChanged(Collections.singletonList(tag));
        }
    }

    /**
     * The children of a lazily loaded or custom scroll list become its items, not child views.
     */
    public void setChildren(int viewTag, ReadableArray childrenTags) {
        if (mLazyLoadManager != null && mLazyLoadManager.updateChildren(viewTag, childrenTags)) {
            return;
        }
        if (mLazyLoadControllers != null && mLazyLoadControllers.isAttached(viewTag)) {
            mLazyLoadControllers.updateItems(viewTag, childrenTags);
            return;
        }
        mUIImplementation.setChildren(viewTag, childrenTags);
    }

    public void manageChildren(int viewTag, ReadableArray moveFrom, ReadableArray moveTo,
                               ReadableArray addChildTags, ReadableArray addAtIndices, ReadableArray removeFrom) {
        if (mLazyLoadManager != null
                && mLazyLoadManager.spliceChildren(viewTag, null, moveFrom, addChildTags, addAtIndices, removeFrom)) {
            return;
        }
        if (mLazyLoadControllers != null && mLazyLoadControllers.isAttached(viewTag)) {
            mLazyLoadControllers.updateItemsWithRemovals(viewTag, addChildTags, addAtIndices, removeFrom);
            return;
        }
        mUIImplementation.manageChildren(viewTag, moveFrom, moveTo, addChildTags, addAtIndices, removeFrom);
    }

    /**
     * After a layout pass, before its view operations go to the UI thread: the lists fill the
     * area the new sizes show.
     */
    void onLayoutUpdated() {
        if (mLazyLoadControllers != null) {
            mLazyLoadControllers.syncScrollState();
        }
        if (mLazyLoadManager != null) {
            mLazyLoadManager.flushEvents();
        }
    }

    public void addUIBlock(UIBlock block) {
        mUIImplementation.addUIBlock(block);
    }

    public View resolveView(int tag) {
        return mUIImplementation.resolveView(tag);
    }

    public void addUIManagerListener(UIManagerListener listener) {
        mListeners.add(listener);
    }

    public void removeUIManagerListener(UIManagerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Ends a batch of view operations: lays the page out and hands the resulting view operations
     * to the UI thread. A negative batch id takes the next one.
     */
    public void dispatchViewUpdates(int batchId) {
        int id = batchId < 0 ? ++mBatchId : batchId;
        for (UIManagerListener listener : mListeners) {
            listener.willDispatchViewUpdates();
        }
        mUIImplementation.dispatchViewUpdates(id);
        TagSet updated = mUIImplementation.getUpdatedTags();
        for (UIManagerListener listener : mListeners) {
            for (int i = 0; i < updated.size(); i++) {
                listener.onLayoutUpdate(updated.get(i));
            }
            listener.didDispatchViewUpdates(id);
            listener.onBatchComplete();
        }
    }

    public void onBatchComplete() {
        dispatchViewUpdates(-1);
    }
}
