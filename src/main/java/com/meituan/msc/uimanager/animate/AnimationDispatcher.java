/*
 * Abstract base for objects that start view animations against a NativeViewHierarchyManager and
 * then advance them frame by frame; subclasses supply startAnimation, startBatch and
 * onAnimationFrame.
 */
package com.meituan.msc.uimanager.animate;

import android.content.Context;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.modules.page.render.rn.RnCallback;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;

import org.json.JSONObject;

abstract public class AnimationDispatcher {

    /**
     * The abstract methods are package-private, so any concrete subclass must live in this
     * package.
     */
    abstract void startAnimation(Context context, NativeViewHierarchyManager viewManager, ReadableArray batches, ReadableMap options, RnCallback rnCallback);

    /**
     * Does nothing by default, so a subclass that does not handle JSON-described animations need
     * not override it.
     */
    void startFromJson(ReactContext context, NativeViewHierarchyManager nativeViewHierarchyManager, ReadableArray batches, ReadableArray attrs, int code, JSONObject animations) {
    }

    abstract void startBatch(ReactContext reactContext, NativeViewHierarchyManager viewManager, ReadableArray batchModel, ReadableArray obscuredTags, int batchId, RnCallback callback);

    abstract void onAnimationFrame(long lastFrameTime);
}
