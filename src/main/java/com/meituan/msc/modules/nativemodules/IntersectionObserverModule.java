/*
 * Bridges intersection observation between JS and native views. start and disconnect queue their
 * work as UI blocks, so the IntersectionManager is only driven from inside UI block execution.
 * observe and unobserve register observers on a list notifier directly, with no UI block. That
 * notifier pulls list item datasets back through queryDataset, which calls into the JS engine
 * synchronously and reports how long the call took. Calls on this module run on the TaskExecutor
 * passed in at construction.
 */
package com.meituan.msc.modules.nativemodules;

import com.meituan.msc.engine.JSEngineHost;
import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.metrics.MetricsUtil;
import com.meituan.msc.modules.manager.MSCMethod;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.TaskExecutor;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.UIBlock;
import com.meituan.msc.uimanager.intersection.IntersectionManager;
import com.meituan.msc.uimanager.intersection.RListIntersectionObserverModule;
import com.meituan.msc.uimanager.error.ErrorReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ModuleName(name = "IntersectionObserver")
public class IntersectionObserverModule extends ModuleBase {

    /**
     * Returned by getTaskExecutor, so the module's methods are dispatched on this executor.
     */
    private final TaskExecutor moduleHost;
    private final ReactApplicationContext reactContext;
    private final IntersectionManager intersectionManager;
    private final RListIntersectionObserverModule observerNotifier;

    public IntersectionObserverModule(TaskExecutor moduleHost, ReactApplicationContext reactContext) {
        this.moduleHost = moduleHost;
        this.reactContext = reactContext;
        this.intersectionManager = new IntersectionManager(reactContext);
        // Routes the notifier's dataset requests back into queryDataset, which needs this module's
        // runtime to reach the JS engine.
        this.observerNotifier = new RListIntersectionObserverModule(reactContext, new RListIntersectionObserverModule.DatasetProvider() {
            @Override
            public String getDataset(int pageId, int viewId, int itemIndex, int id) {
                return IntersectionObserverModule.this.queryDataset(pageId, viewId, itemIndex, id);
            }
        });
    }

    @Override
    protected TaskExecutor getTaskExecutor() {
        return this.moduleHost;
    }

    @MSCMethod
    public void start(final int viewId, final JSONArray options, final JSONArray targets, final JSONArray ancestors, final int observerId) {
        // All three arrays are required. If any of them is null, an error is reported and no block
        // is queued.
        if (options != null && targets != null && ancestors != null) {
            this.reactContext.getUIManagerModule().addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    // The arrays are wrapped when the block executes, not when start is called.
                    IntersectionObserverModule.this.intersectionManager.startObserve(viewId, new MSCReadableArray(options), new MSCReadableArray(targets), new MSCReadableArray(ancestors), observerId);
                }
            });
        } else {
            ErrorReporter.reportError(this.reactContext, "[IntersectionObserverModule] params is null.");
        }
    }

    @MSCMethod
    public void disconnect(final int observerId) {
        // Queued the same way as start rather than run immediately.
        this.reactContext.getUIManagerModule().addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                IntersectionObserverModule.this.intersectionManager.disconnect(observerId);
            }
        });
    }

    /**
     * Unlike start and disconnect, this runs immediately on the calling thread without a UI block.
     */
    public void observe(JSONObject o) {
        this.observerNotifier.addObserver(o);
    }

    public void unobserve(JSONObject o) {
        this.observerNotifier.removeObserver(o);
    }

    // Asks the JS side for a list item's dataset and records how long the call took.
    private String queryDataset(int pageId, int viewId, int itemIndex, int id) {
        // Returns null when there is no JS engine host or engine, and the notifier receives that
        // null as the dataset.
        JSEngineHost pageHost = this.getRuntime().getModule(JSEngineHost.class);
        if (pageHost == null || pageHost.getJSEngine() == null) {
            return null;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("pageId", pageId);
            event.put("viewId", viewId);
            event.put("itemIndex", itemIndex);
            event.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The elapsed time in nanoseconds is reported together with tags naming the RList
        // getDataset call.
        long startTime = System.nanoTime();
        // Sends the event as a JSON string to the bridge's RList getDataset and returns the string
        // result unchanged.
        String dataset = pageHost.getJSEngine().executeListFunction("JSBridge", "invoke", "RList", "getDataset", event.toString());
        MetricsUtil.reportDuration(getRuntime().getReporter(), "msc.render.native.queue.duration", System.nanoTime() - startTime, false, new Object[]{"module", "RList", "method", "getDataset"});
        return dataset;
    }
}
