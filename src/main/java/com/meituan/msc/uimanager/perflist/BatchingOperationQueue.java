/*
 * Records every UI operation that passes through the queue in a local pending list. Forwarding the
 * same operation to the superclass queue can be switched off with setForwardOperations. The class
 * also keeps a table of hierarchy managers keyed by tag, and setCurrentTag picks which one
 * currentManager returns; a negative tag falls back to the superclass manager. Callers read the
 * recorded operations through getPendingOperations and must call clearPendingOperations to reset
 * them, because nothing else empties the list.
 */
package com.meituan.msc.uimanager.perflist;

import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.renderperf.RenderOnlineTrace;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.UIViewOperationQueue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BatchingOperationQueue extends UIViewOperationQueue {

    /**
     * A negative value means no registered manager is selected, so the initial -1 keeps
     * currentManager on the superclass path until setCurrentTag is called.
     */
    private int currentTag = -1;

    private final Map<Integer, NativeViewHierarchyManager> managers = new LinkedHashMap<>();

    /**
     * Grows on every enqueue, whether or not the operation is forwarded.
     */
    private ArrayList<UIOperation> pendingOperations = new ArrayList<>();
    private boolean forwardOperations = true;

    public BatchingOperationQueue(ReactApplicationContext reactContext,
                                  PerfListHierarchyManager nativeViewHierarchyManager,
                                  int minTimeLeftInFrameForNonBatchedOperationMs,
                                  RenderOnlineTrace renderOnlineTrace) {
        super(reactContext, nativeViewHierarchyManager, minTimeLeftInFrameForNonBatchedOperationMs, renderOnlineTrace);
    }

    public void setCurrentTag(int tag) {
        currentTag = tag;
    }

    public void setForwardOperations(boolean forwardOperations) {
        this.forwardOperations = forwardOperations;
    }

    @Override
    public NativeViewHierarchyManager currentManager() {
        if (currentTag < 0) {
            return super.currentManager();
        }
        // Returns null when the selected tag was never passed to registerManager.
        return managers.get(currentTag);
    }

    public NativeViewHierarchyManager getManager(int tag) {
        return managers.get(tag);
    }


    public void registerManager(int tag, PerfListHierarchyManager nativeViewHierarchyManager) {
        managers.put(tag, nativeViewHierarchyManager);
    }

    @Override
    public void enqueueOperation(UIOperation operation) {
        pendingOperations.add(operation);
        if (forwardOperations) {
            super.enqueueOperation(operation);
        }
    }

    @Override
    protected void enqueueOperationAtFront(UIOperation operation) {
        // Appended at the end like any other operation, so the pending list holds operations in
        // call order even when this one goes to the front of the superclass queue.
        pendingOperations.add(operation);
        if (forwardOperations) {
            super.enqueueOperationAtFront(operation);
        }
    }

    /**
     * Returns the live list rather than a copy, so later enqueues show up in it and
     * clearPendingOperations empties it for the holder too.
     */
    public ArrayList<UIOperation> getPendingOperations() {
        return pendingOperations;
    }

    public void clearPendingOperations() {
        pendingOperations.clear();
    }
}
