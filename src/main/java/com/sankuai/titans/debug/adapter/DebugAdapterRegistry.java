/*
 * Looks up debug adapter implementations once, in the static initializer that the JVM runs before
 * the class is first used, by asking ServiceLoader for instances of ActivityCallback, ModelMarker,
 * DebugProvider and StateMarker. Each lookup fills one static field, and the getters return those
 * fields unchanged. Nothing reassigns the fields afterwards, so every caller sees the same
 * instances.
 */
package com.sankuai.titans.debug.adapter;

import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.titans.debug.adapter.activity.ActivityCallback;
import com.sankuai.titans.debug.adapter.model.ModelMarker;
import com.sankuai.titans.debug.adapter.model.StateMarker;
import com.sankuai.titans.debug.adapter.webresource.DebugProvider;

import java.util.List;

/**
 * 调试适配器注册中心，每种适配器取 ServiceLoader 加载到的第一个实现
 */
public class DebugAdapterRegistry {
    private static ActivityCallback activityCallback;
    private static ModelMarker modelMarker;
    private static DebugProvider provider;
    private static StateMarker stateMarker;

    static {
        // A null list and an empty list are handled alike: the field stays null.
        // getActivityCallback and getProvider then return null, so callers must check before use.
        List<ActivityCallback> callbackList = ServiceLoader.loadInstancesWithArgs(ActivityCallback.class, null);
        if (callbackList != null && callbackList.size() > 0) {
            activityCallback = callbackList.get(0);
        }

        List<ModelMarker> modelList = ServiceLoader.loadInstancesWithArgs(ModelMarker.class, null);
        if (modelList != null && modelList.size() > 0) {
            modelMarker = modelList.get(0);
        }

        List<DebugProvider> providerList = ServiceLoader.loadInstancesWithArgs(DebugProvider.class, null);
        if (providerList != null && providerList.size() > 0) {
            provider = providerList.get(0);
        }

        List<StateMarker> stateList = ServiceLoader.loadInstancesWithArgs(StateMarker.class, null);
        if (stateList != null && stateList.size() > 0) {
            stateMarker = stateList.get(0);
        }
    }

    public static ActivityCallback getActivityCallback() {
        return activityCallback;
    }

    public static DebugProvider getProvider() {
        return provider;
    }
}
