/*
 * Lets JS register and unregister nested scrolling between views through a NestedScrollLinker.
 * Both methods defer their work into a UI block, which wraps the JSON params as a readable map at
 * execution time. Each also adapts the module's Callback2 into an RnCallback, so results from the
 * linker reach the JS caller. Calls run on the TaskExecutor given to the constructor.
 */
package com.meituan.msc.modules.nativemodules;

import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.modules.manager.Callback2;
import com.meituan.msc.modules.manager.MSCMethod;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.TaskExecutor;
import com.meituan.msc.modules.page.render.rn.RnCallback;
import com.meituan.msc.mmpviews.scroll.nested.NestedScrollLinker;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.UIBlock;

import org.json.JSONObject;

@ModuleName(name = "NestedScrollManager")
public class NestedScrollModule extends ModuleBase {
    
    private final NestedScrollLinker scrollHelper;
    private final TaskExecutor moduleHost;
    private final ReactApplicationContext reactContext;

    public NestedScrollModule(TaskExecutor moduleHost, ReactApplicationContext reactContext) {
        this.scrollHelper = new NestedScrollLinker(reactContext);
        this.moduleHost = moduleHost;
        this.reactContext = reactContext;
    }

    /**
     * Supplies the host passed in, so module calls are dispatched on it.
     */
    @Override
    protected TaskExecutor getTaskExecutor() {
       return this.moduleHost;
    }

    @MSCMethod
    public void bind(final JSONObject params, final Callback2 callback){
        reactContext.getUIManagerModule().addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                // The callback fires only when the linker invokes it, after the UI block has run,
                // and its arguments are forwarded unchanged.
                scrollHelper.registerNestedScroll(new MSCReadableMap(params), new RnCallback() {
                    @Override
                    public void call(Object... args) {
                        callback.invoke(args);
                    }
                });
            }
        });
    }

    @MSCMethod
    public void unbind(final JSONObject params, final Callback2 callback) {
        reactContext.getUIManagerModule().addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                // Uses the same deferral and callback forwarding as bind, applied to removal.
                scrollHelper.unregisterNestedScroll(new MSCReadableMap(params), new RnCallback() {
                    @Override
                    public void call(Object... args) {
                        callback.invoke(args);
                    }
                });
            }
        });
    }
}
