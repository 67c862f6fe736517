/*
 * Exposes two methods to JavaScript under the module name MRNDebuggerBridge, and both feed the
 * remote debugger. logNativeCalls turns each reported call into a module, method and timestamp
 * triple and records it through TimingStats into the shared TimingCache. logJSFunctionCallInfos
 * queues the raw array on DebugMessage.pendingCalls.
 */
package com.meituan.android.mrn.debug.websocket;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.debug.DebugFlags;
import com.meituan.android.mrn.debug.websocket.message.DebugMessage;
import com.meituan.android.mrn.debug.websocket.monitor.TimingStats;
import com.meituan.android.mrn.utils.ArrayConverter;
import com.sankuai.common.utils.NumberUtils;

import java.util.HashMap;

public class MRNDebuggerBridgeModule extends ReactContextBaseJavaModule {
    public MRNDebuggerBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MRNDebuggerBridge";
    }


    @ReactMethod
    public void logNativeCalls(String type, ReadableArray functions) {

        if (DebugFlags.shouldEnableDebug(getReactApplicationContext())) {
            return;
        }

        // Nothing is recorded unless RemoteDebugger.setEnabled has stored the panel flag as true.
        if (!RemoteDebugger.isPanelEnabled()) {
            return;
        }

        if (functions == null || functions.size() <= 0) {
            return;
        }
        Object[] objects = ArrayConverter.toArray(functions);
        for (Object object : objects) {
            if (object == null) {
                continue;
            }
            // Each element is serialized to JSON with Gson and read back as a string map so its
            // fields can be looked up by name. A field that is missing or cannot be parsed is
            // given -1 as the fallback, and recordNativeCall rejects negatives, so such an entry
            // is dropped.
            Gson gson = new Gson();
            String json = gson.toJson(object);
            HashMap<String, String> map = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());

            TimingStats.recordNativeCall(
                    (int) NumberUtils.parseDouble(map.get("moduleID"), -1),
                    (int) NumberUtils.parseDouble(map.get("methodID"), -1),
                    (long) NumberUtils.parseDouble(map.get("timestamp"), -1));
        }
    }

    @ReactMethod
    public void logJSFunctionCallInfos(final ReadableArray functions) {

        if (DebugFlags.shouldEnableDebug(getReactApplicationContext())) {
            return;
        }

        if (functions == null || functions.size() <= 0) {
            return;
        }

        // Unlike logNativeCalls, this path does not check the panel flag, so an array is queued
        // whenever the first check passes.
        DebugMessage.pendingCalls.add(functions);
    }
}
