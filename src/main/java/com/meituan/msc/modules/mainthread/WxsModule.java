/*
 * Bridges WXS script calls to native view operations and back to the JS thread, and is active only
 * when the render config enabled WXS at construction. Both entry points take three strings: the
 * second names the operation and the third carries its payload. invoke only forwards "transport"
 * payloads to the JS-side JSWxs module. callSyncHook parses the payload as JSON, finds the page's
 * UIManagerModule by pageId and runs the operation on that module's WXS handler.
 */
package com.meituan.msc.modules.mainthread;

import android.text.TextUtils;

import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.jse.bridge.DynamicFromObject;
import com.meituan.msc.jse.bridge.JSInstance;
import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.modules.engine.EngineConfigModule;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleException;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.nativemodules.UIManagerHolder;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.UIManagerModule;

import org.json.JSONObject;

@ModuleName(name = "WxsModule")
public class WxsModule extends ModuleBase {

    /**
     * Read once at construction, so later config changes do not affect an existing instance.
     */
    private final boolean enabled = MSCRenderConfig.isWxsEnabled();

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Always returns null. Names other than "transport" are dropped after validation, and the
     * first element is checked but never read.
     */
    public String invoke(ReadableArray array) {
        if (!enabled) {
            return null;
        }
        if (array.size() != 3 || array.getType(0) != ReadableType.String ||
                array.getType(1) != ReadableType.String || array.getType(2) != ReadableType.String) {
            MSCLogger.error("WXS", "param is invalid in invoke " + (array == null ? "null" : array.toString()));
            return null;
        }
        String methodName = array.getString(1);
        if ("transport".equals(methodName)) {
            sendToJSThread(array.getString(2));
        }

        return null;
    }

    /**
     * Returns the handler's answer as a JSON string, or null for setStyle, triggerEvent, unknown
     * names, bad input or a missing page.
     */
    public String callSyncHook(ReadableArray array) {
        if (!enabled) {
            return null;
        }
        if (array == null ||
                array.size() != 3 || array.getType(0) != ReadableType.String ||
                array.getType(1) != ReadableType.String || array.getType(2) != ReadableType.String) {
            MSCLogger.error("WXS", "param is invalid in nativeCallSyncHook " + (array == null ? "null" : array.toString()));
            return null;
        }

        String methodName = array.getString(1);
        try {
            // A malformed payload or a missing pageId throws JSONException, which the catch below
            // logs before returning null.
            JSONObject message = new JSONObject(array.getString(2));
            int pageId = message.getInt("pageId");
            UIManagerModule uiManagerModule = getUIManagerModule(pageId);
            if (uiManagerModule == null) {
                MSCLogger.error("WXS", "uiManagerModule is null in nativeCallSyncHook");
                return null;
            }
            if ("selectComponent".equals(methodName)) {
                String selector = message.getString("selector");
                int ownerViewId = message.getInt("ownerViewId");
                return uiManagerModule.getWxsHandler().selectComponent(uiManagerModule, selector, ownerViewId).toString();
            } else if ("getDataset".equals(methodName)) {
                int hitViewId = message.getInt("viewId");
                JSONObject dataset = uiManagerModule.getWxsHandler().getDataset(uiManagerModule, hitViewId);
                // A view without data yields "{}" rather than null, so callers can always parse
                // the answer.
                if (dataset == null) {
                    dataset = new JSONObject();
                }
                return dataset.toString();
            } else if ("setStyle".equals(methodName)) {
                int viewId = message.getInt("viewId");
                uiManagerModule.getWxsHandler().setStyle(uiManagerModule, viewId, message.getString("style"));
            } else if ("getBoundingClientRect".equals(methodName)) {
                int viewId = message.getInt("viewId");
                JSONObject configJSON = message.getJSONObject("config");
                MSCReadableMap config = new MSCReadableMap(configJSON);
                JSONObject result = uiManagerModule.getWxsHandler().getBoundingClientRect(uiManagerModule, viewId, config);
                if (result == null) {
                    result = new JSONObject();
                }
                return result.toString();
            } else if ("triggerEvent".equals(methodName)) {
                int viewId = message.getInt("viewId");
                // -1 stands for no owner; the id the handler returns replaces it below.
                int ownerViewId = message.has("ownerViewId") ? message.getInt("ownerViewId") : -1;
                // Without args there is no event name, so nothing is triggered or sent.
                if (!message.has("args")) {
                    return null;
                }
                JSONObject args = message.getJSONObject("args");
                String eventName = args.getString("eventName");
                // detail and options arrive as JSON text; an absent or empty string means no
                // detail and leaves both flags false.
                String detail = args.has("detail") ? args.getString("detail") : "";
                String options = args.has("options") ? args.getString("options") : "";

                boolean bubbles = false;
                boolean composed = false;
                if (!TextUtils.isEmpty(options)) {
                    JSONObject optionJSON = new JSONObject(options);
                    // A flag is set only when its key exists and DynamicValueConverter judges the
                    // value truthy.
                    bubbles = optionJSON.has("bubbles") && DynamicValueConverter.isTruthy(new DynamicFromObject(optionJSON.get("bubbles")));
                    composed = optionJSON.has("composed") && DynamicValueConverter.isTruthy(new DynamicFromObject(optionJSON.get("composed")));
                }

                JSONObject detailObject = null;
                if (!TextUtils.isEmpty(detail)) {
                    detailObject = new JSONObject(detail);
                }

                // The owner id the handler returns is written back into the message, so a request
                // sent without ownerViewId reaches JS carrying the handler's id instead.
                ownerViewId = uiManagerModule.getWxsHandler().triggerEvent(viewId, ownerViewId, eventName, detailObject, bubbles, composed);
                message.put("ownerViewId", ownerViewId);
                // Sent as {"type":"triggerEvent","data":message} over the same JSWxs transport
                // that invoke uses.
                JSONObject jsMessage = new JSONObject();
                jsMessage.put("type", "triggerEvent");
                jsMessage.put("data", message);
                sendToJSThread(jsMessage.toString());
            }
        } catch (Exception e) {
            MSCLogger.exception("WXS", e);
        }
        return null;
    }

    /**
     * Walks PageManager, then the submodule named by the decimal pageId, then its UIManager.
     * Yields null without a runtime, when that module is not a UIManagerHolder or holds nothing,
     * or after a logged ModuleException.
     */
    private UIManagerModule getUIManagerModule(int pageId) {
        if (getRuntime() == null) {
            return null;
        }
        try {
            ModuleBase module = getRuntime().getModuleByName("PageManager").getSubModule(String.valueOf(pageId)).getSubModule("UIManager");
            if (module instanceof UIManagerHolder && ((UIManagerHolder) module).getUIManagerModule() != null) {
                return ((UIManagerHolder) module).getUIManagerModule();
            }
            return null;
        } catch (ModuleException e) {
            MSCLogger.exception("WXS", e);
        }
        return null;
    }

    /**
     * Drops the message with only an info log when the runtime or the JS instance is unavailable,
     * and callers are not told.
     */
    private void sendToJSThread(String msg) {
        if (getRuntime() == null) {
            MSCLogger.info("WXS", "getRuntime is null in sendToJSThread");
            return;
        }
        JSInstance instance = getRuntime().getModuleByClass(EngineConfigModule.class).getJSInstance();
        if (instance == null) {
            MSCLogger.info("WXS", "instance is null in sendToJSThread");
            return;
        }
        JSWxs jsWxs = instance.getJSModule(JSWxs.class);
        jsWxs.transport(msg);
    }
}
