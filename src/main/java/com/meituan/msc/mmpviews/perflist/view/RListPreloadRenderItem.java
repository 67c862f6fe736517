/*
 * Pre-renders one list item as a chain of steps, so the work can run one stage per call or all at
 * once. Each step appends the next one when it executes: prepare the cache entry and root node,
 * run the JS commands, run the render commands, lay out the item, and finally cache the item's
 * node and pending operations. The steps share rootNode, renderNode, cacheEntry and
 * jsCommandResult through the enclosing instance, so each step depends on the ones before it
 * having run.
 */
package com.meituan.msc.mmpviews.perflist.view;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.perflist.model.PerfNode;
import com.meituan.msc.mmpviews.perflist.node.RListNodeManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.UIViewOperationQueue;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.perflist.BatchingOperationQueue;
import com.meituan.msc.uimanager.batch.RenderRootNode;

import java.util.ArrayDeque;

public class RListPreloadRenderItem {
    public final int itemIndex;
    private final ReactContext reactContext;
    private final PerfListView listView;
    private final RListNodeManager nodeManager;
    /**
     * Cache entries in the list view are looked up by this key, so items with the same key share
     * one entry and root node.
     */
    private final int listKey;
    /**
     * Starts with only PrepareItemOperation, and each step adds exactly one successor until the
     * cache step, so at most one step is ever queued.
     */
    private final ArrayDeque<UIViewOperationQueue.UIOperation> operations = new ArrayDeque<>();
    /**
     * 动态计算的node
     */
    private RenderRootNode rootNode;
    private BatchingOperationQueue renderNode;
    private PerfListView.RListCacheEntry cacheEntry;

    public RListPreloadRenderItem(ReactContext reactContext, PerfListView listView, int position, String key) {
        this.reactContext = reactContext;
        this.listView = listView;
        this.itemIndex = position;
        this.nodeManager = listView.getRListNodeManager();
        this.listKey = listView.getItemKey(position);
        operations.add(new PrepareItemOperation());
        MSCLogger.d("RList", "RListPreloadRenderItem ", listView.getId(), position, key);
    }

    /**
     * Runs a single stage; the next stage exists only after this one executes, so repeated calls
     * walk the chain one step at a time and do nothing once caching is done.
     */
    public void runNextOperation() {
        if (isQueueEmpty()) {
            return;
        }
        UIViewOperationQueue.UIOperation operation = operations.pollFirst();
        if (operation != null) {
            operation.execute();
        }
    }

    /**
     * Drains the whole chain in one call, because each executed step enqueues its successor before
     * the loop checks the queue again.
     */
    public void runAllOperations() {
        while (!operations.isEmpty()) {
            UIViewOperationQueue.UIOperation operation = operations.pollFirst();
            if (operation != null) {
                operation.execute();
            }
        }
    }

    public boolean isQueueEmpty() {
        return operations.isEmpty();
    }

    private abstract static class PreRenderBaseOperation implements UIViewOperationQueue.UIOperation {

        protected RenderProps renderProps;

        public PreRenderBaseOperation(RenderProps renderProps) {
            this.renderProps = renderProps;
        }
    }

    /**
     * One instance is passed along the whole chain, so the rootTag set during rendering is seen by
     * the layout and cache steps. shadowPosition and rootTag are -1 on the fresh path.
     */
    private static class RenderProps {
        public ViewContext context;
        public int position;
        public int shadowPosition;
        public int rootTag;

        public RenderProps(ViewContext context, int position, int shadowPosition, int rootTag) {
            this.context = context;
            this.position = position;
            this.shadowPosition = shadowPosition;
            this.rootTag = rootTag;
        }

        @Override
        public String toString() {
            return "RenderProps{" +
                    "position=" + position +
                    ", shadowPosition=" + shadowPosition +
                    ", rootTag=" + rootTag +
                    '}';
        }
    }

    public class PrepareItemOperation implements UIViewOperationQueue.UIOperation {

        @Override
        public void execute() {
            // On a cache miss, a new entry and root node are built for this item index and stored
            // under listKey.
            cacheEntry = listView.cacheEntries.get(listKey);
            if (cacheEntry == null) {
                cacheEntry = new PerfListView.RListCacheEntry();
                cacheEntry.rootNode = listView.createRootNode(itemIndex);
                listView.cacheEntries.put(listKey, cacheEntry);
            }

            rootNode = cacheEntry.rootNode;
            rootNode.prepare();
            renderNode = (BatchingOperationQueue) rootNode.getOperationQueue();
            int cacheKey = cacheEntry.position;
            RenderProps props;
            // A negative cached position takes the fresh path with a new ViewContext. Otherwise
            // the node cached at that position supplies its shadowNode as the context, and the
            // entry's rootTag is reused.
            if (cacheKey < 0) {
                ViewContext context = new ViewContext(rootNode.getContext(), listView.listContext, reactContext);
                props = new RenderProps(context, itemIndex, -1, -1);
            } else {
                PerfNode rootListNode = nodeManager.getNode(cacheKey);
                if (rootListNode == null) {
                    throw new RuntimeException("rootListNode is null");
                }
                props = new RenderProps(rootListNode.shadowNode, itemIndex, cacheKey, cacheEntry.rootTag);
            }

            operations.add(new ExecuteJSCommandsOperation(props));
        }
    }

    private String jsCommandResult;

    public class ExecuteJSCommandsOperation extends PreRenderBaseOperation {

        public ExecuteJSCommandsOperation(RenderProps renderProps) {
            super(renderProps);
        }

        @Override
        public void execute() {
            // The result is kept in a field so that the render step can consume it.
            jsCommandResult = listView.runJSCommands(renderProps.position, renderProps.shadowPosition, null);
            operations.add(new ExecuteRenderCommandsOperation(renderProps));
        }
    }

    public class ExecuteRenderCommandsOperation extends PreRenderBaseOperation {

        public ExecuteRenderCommandsOperation(RenderProps renderProps) {
            super(renderProps);
        }

        @Override
        public void execute() {
            // Forwarding stays off until after layout, so the operations produced here collect as
            // pending ones, which the cache step hands to the node manager and then clears.
            renderNode.setForwardOperations(false);
            renderProps.rootTag = listView.runRenderCommands(rootNode, renderProps.context, jsCommandResult, renderProps.rootTag);
            operations.add(new CascadeAndLayoutOperation(renderProps));
        }
    }

    public class CascadeAndLayoutOperation extends PreRenderBaseOperation {

        public CascadeAndLayoutOperation(RenderProps renderProps) {
            super(renderProps);
        }

        @Override
        public void execute() {
            // Updates are disabled only around layoutItem and are turned back on before forwarding
            // resumes.
            rootNode.setUpdatesEnabled(false);
            listView.layoutItem(rootNode, renderProps.rootTag, renderProps.position);
            rootNode.setUpdatesEnabled(true);
            renderNode.setForwardOperations(true);
            operations.add(new CacheItemNodeOperation(renderProps));
        }
    }

    public class CacheItemNodeOperation extends PreRenderBaseOperation {

        public CacheItemNodeOperation(RenderProps renderProps) {
            super(renderProps);
        }

        @Override
        public void execute() {
            // Uses the reused node's position when there is one, otherwise itemIndex. For example,
            // a fresh item at index 5 caches as (5, 5). An entry last cached at 2 and rendered for
            // index 7 caches as (7, 2).
            nodeManager.cacheNode(renderProps.position,
                    renderProps.shadowPosition >= 0 ? renderProps.shadowPosition : itemIndex,
                    renderProps.rootTag, renderNode.getPendingOperations());
            listView.setRootLayoutInfo(rootNode, renderProps.position, renderProps.rootTag);
            renderNode.clearPendingOperations();
            // Recording the tag and position lets a later prepare for the same key take the reuse
            // path. This last step enqueues nothing, so the queue ends empty.
            cacheEntry.rootTag = renderProps.rootTag;
            cacheEntry.position = renderProps.position;
            MSCLogger.d("RList", "[CacheItemNodeOperation@execute] cache over", renderProps);
        }
    }

}
