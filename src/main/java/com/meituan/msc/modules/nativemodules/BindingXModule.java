/*
 * Exposes binding and unbinding to the JS side as the module named BindingX. Each call wraps its
 * incoming JSON in a readable map and hands it to one BindingManager, which is built once from the
 * context passed to the constructor.
 */
package com.meituan.msc.modules.nativemodules;

import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.MSCWritableMap;
import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.modules.manager.MSCMethod;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.uimanager.binding.BindingManager;

import org.json.JSONObject;

@ModuleName(name = "BindingX")
public class BindingXModule extends ModuleBase {

    private final BindingManager bindingManager;

    public BindingXModule(ReactApplicationContext context) {
        bindingManager = new BindingManager(context);
    }

    /**
     * Runs synchronously, so the caller receives the binding result directly. A null result from
     * the manager becomes an empty JSON object rather than null.
     */
    @MSCMethod(isSync = true)
    public JSONObject bind(JSONObject args) {
        com.meituan.msc.jse.bridge.WritableMap writableMap = bindingManager.bind(new MSCReadableMap(args));
        if (writableMap == null) {
            return new JSONObject();
        } else {
            // Unwraps the JSON backing the returned map, relying on the manager returning an
            // MSCWritableMap.
            return ((MSCWritableMap) writableMap).getRealData();
        }
    }

    @MSCMethod
    public void unbind(JSONObject args) {
        bindingManager.unbind(new MSCReadableMap(args));
    }
}
