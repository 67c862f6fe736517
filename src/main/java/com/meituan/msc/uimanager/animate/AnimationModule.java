/*
 * Exposes the JS-callable methods that start keyframe, config-driven, scroll-linked and perf-list
 * item animations. Each method resolves a NativeViewHierarchyManager, or for perf lists the item's
 * views or layout nodes, and hands the target tags and keyframes to a backend created on first
 * use. A frame callback that posts itself again advances the active backends on each frame between
 * onHostResume and onHostPause. The apply* methods called by native code go to the scroll
 * animation manager, whatever the runtime flag says.
 */
package com.meituan.msc.uimanager.animate;

import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;

import com.facebook.infer.annotation.Assertions;
import com.meituan.msc.jse.bridge.LifecycleEventListener;
import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.jse.modules.core.FrameEventDispatcher;
import com.meituan.msc.mmpviews.perflist.finder.NodeFinder;
import com.meituan.msc.mmpviews.perflist.model.PerfListData.PerfListLayout;
import com.meituan.msc.mmpviews.perflist.view.PerfListView;
import com.meituan.msc.modules.manager.MSCMethod;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.manager.TaskExecutor;
import com.meituan.msc.modules.page.render.rn.RnCallback;
import com.meituan.msc.uimanager.FrameCallback;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.UIImplementation;
import com.meituan.msc.uimanager.animate.manager.CssAnimationManager;
import com.meituan.msc.uimanager.animate.manager.NativeViewAnimationManager;
import com.meituan.msc.uimanager.animate.manager.ScrollAnimationManager;
import com.meituan.msc.uimanager.animate.model.AnimationConfig;
import com.meituan.msc.uimanager.animate.model.InterpolatedAnimationConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry point for native animations. When the runtime enables CSS animation, frames go to the
 * scroll and CSS managers; otherwise they go to ScrollAnimatedNodesManager. The frame loop runs
 * only while the host is resumed. The page's JS starts animations through its methods, which run
 * on the UI thread.
 */
@ModuleName(name = "AnimationModule")
public class AnimationModule extends ModuleBase implements LifecycleEventListener {

    /**
     * Runs each module task on the UI thread via UiThreadUtil; getTaskExecutor hands it to the
     * module base.
     */
    private static final TaskExecutor UI_THREAD = new TaskExecutor() {
        @Override
        public void execute(Runnable runnable) {
            UiThreadUtil.runOnUiThreadSafe(runnable);
        }
    };

    /**
     * Backend used by the MSC methods and by the frame loop when enableCssAnimate is false; built
     * by getNodesManager on first use.
     */
    @Nullable
    private AnimationDispatcher animationDelegate;
    /**
     * Used by the perf-list methods and, when enableCssAnimate is true, by the frame loop; built
     * on first use.
     */
    @Nullable
    private CssAnimationManager cssAnimationManager;
    /**
     * Used by the apply* methods and, when enableCssAnimate is true, by the frame loop; built on
     * first use.
     */
    @Nullable
    private ScrollAnimationManager<NativeViewHierarchyManager> scrollAnimationManager;
    private ReactApplicationContext reactContext;
    /**
     * Posting frameCallback here under NATIVE_ANIMATED_MODULE starts the frame loop, and removing
     * it stops the loop.
     */
    private final FrameEventDispatcher eventEmitter;
    private ArrayList<Object> pendingCallbacks = new ArrayList<>();

    /**
     * Runs once per posted frame and posts itself again at its end, so a single post in
     * startListening keeps the loop going until stopListening removes it.
     */
    private final FrameCallback frameCallback;

    public AnimationModule(final ReactApplicationContext context) {
        this.reactContext = context;
        this.eventEmitter = FrameEventDispatcher.getInstance();
        frameCallback = new FrameCallback(reactContext) {
            @Override
            protected void onFrame(long frameTimeNanos) {
                try {
                    // The flag is read on every frame, so a change takes effect on the next frame;
                    // in CSS mode the scroll manager advances before the CSS manager.
                    if (reactContext.getRuntimeDelegate().enableCssAnimate()) {
                        getScrollAnimationManager().onAnimationFrame(frameTimeNanos);
                        getCssAnimationManager().onAnimationFrame(frameTimeNanos);
                    } else {
                        getNodesManager().onAnimationFrame(frameTimeNanos);
                    }
                    // If a manager throws, control leaves before this line, so the callback is not
                    // posted again.
                    Assertions.assertNotNull(eventEmitter).postFrameCallback(FrameEventDispatcher.FrameEventType.NATIVE_ANIMATED_MODULE, frameCallback);
                } catch (Exception ex) {
                    // Checked exceptions from the managers are rethrown unchecked and leave the
                    // frame callback.
                    throw new RuntimeException(ex);
                }
            }
        };
        // Nothing is posted until the first onHostResume, so the frame loop starts only once the
        // host is resumed.
        context.addLifecycleEventListener(this);
    }

    @Override
    protected TaskExecutor getTaskExecutor() {
        return UI_THREAD;
    }

    @Override
    public void onHostResume() {
        startListening();
    }

    @Override
    public void onHostPause() {
        stopListening();
    }

    /**
     * Leaves the frame callback and the managers untouched.
     */
    @Override
    public void onHostDestroy() {
    }

    /**
     * After the first call the field is set, so a ScrollAnimatedNodesManager, whose constructor
     * subscribes to onScroll events, is built at most once per module.
     */
    private AnimationDispatcher getNodesManager() {
        if (animationDelegate == null) {
            animationDelegate = new ScrollAnimatedNodesManager(reactContext);
        }

        return animationDelegate;
    }

    public CssAnimationManager getCssAnimationManager() {
        if (cssAnimationManager == null) {
            cssAnimationManager = new CssAnimationManager(reactContext);
        }

        return cssAnimationManager;
    }

    public ScrollAnimationManager<NativeViewHierarchyManager> getScrollAnimationManager() {
        if (scrollAnimationManager == null) {
            scrollAnimationManager = new NativeViewAnimationManager(reactContext);
        }

        return scrollAnimationManager;
    }

    /**
     * The keyframe animations of a view's animateList, started from its current styles.
     */
    public void applyAnimations(NativeViewHierarchyManager nativeViewHierarchyManager, int viewTag,
                                List<AnimationConfig> configs, JSONObject styles) {
        // Both calls go to the same NativeViewAnimationManager for the same tag, ensureProps
        // before addAnimations.
        getScrollAnimationManager().ensureProps(nativeViewHierarchyManager, viewTag);
        getScrollAnimationManager().addAnimations(nativeViewHierarchyManager, viewTag, configs, styles);
    }

    /**
     * The transitions of a view: removed ones stop where they are, active ones run from their
     * start value to their end value.
     */
    public void applyTransitions(NativeViewHierarchyManager nativeViewHierarchyManager, int viewTag,
                                 List<InterpolatedAnimationConfig> removed, List<InterpolatedAnimationConfig> active) {
        getScrollAnimationManager().refreshAnimations(nativeViewHierarchyManager, viewTag, removed, active);
    }

    /**
     * A style update of an animated view: its props table takes the new values and the view shows
     * them.
     */
    public void applyStyle(NativeViewHierarchyManager nativeViewHierarchyManager, int tag, JSONObject props) {
        getScrollAnimationManager().updateProps(nativeViewHierarchyManager, tag, props);
        getScrollAnimationManager().applyProps(nativeViewHierarchyManager, tag, props);
    }

    private void stopListening() {
        Assertions.assertNotNull(eventEmitter).removeFrameCallback(FrameEventDispatcher.FrameEventType.NATIVE_ANIMATED_MODULE, frameCallback);
    }

    private void startListening() {
        Assertions.assertNotNull(eventEmitter).postFrameCallback(FrameEventDispatcher.FrameEventType.NATIVE_ANIMATED_MODULE, frameCallback);
    }

    @MSCMethod
    public void startAnimation(ReadableArray targetArray, ReadableArray keyFrames, int id, RnCallback callback) {
        // Looks up the current native view hierarchy through the UI manager on every call and
        // starts a timed keyframe batch; this method uses the legacy backend regardless of
        // enableCssAnimate.
        getNodesManager().startBatch(reactContext, reactContext.getUIManagerModule().getUIImplementation()
                        .getUIViewOperationQueue().getNativeViewHierarchyManager(),
                targetArray, keyFrames, id, callback);
    }

    @MSCMethod
    public void startAnimationWithConfig(ReadableArray targetArray, ReadableMap props, RnCallback callback) {
        // Ends the animations on the given tags and applies props as their final state; see
        // ScrollAnimatedNodesManager.startAnimation.
        getNodesManager().startAnimation(reactContext, reactContext.getUIManagerModule().getUIImplementation()
                        .getUIViewOperationQueue().getNativeViewHierarchyManager(),
                targetArray, props, callback);
    }

    @MSCMethod
    public void startScrollAnimation(ReadableArray targetArray, ReadableArray keyFrames, int id, JSONObject options) {
        // options must carry scrollSourceTag, startScrollOffset, endScrollOffset and timeRange, or
        // the backend returns without creating nodes.
        getNodesManager().startFromJson(reactContext, reactContext.getUIManagerModule().getUIImplementation()
                        .getUIViewOperationQueue().getNativeViewHierarchyManager(),
                targetArray, keyFrames, id, options);
    }

    @MSCMethod
    public void startPerfListAnimation(final int listTag, final int index, final String gridId, final ReadableArray keyFrames, final int id, final RnCallback callback) {
        // Returns before queuing any work when there is no UI implementation; the callback is not
        // called then.
        final UIImplementation uiImplementation = reactContext.getUIManagerModule().getUIImplementation();
        if (uiImplementation == null) {
            return;
        }

        // The view lookup and NodeFinder run later on the UI queue thread, not in this call.
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                View target = uiImplementation.resolveView(listTag);
                // A tag that does not resolve to a PerfListView drops the request without calling
                // the callback.
                if (!(target instanceof PerfListView)) {
                    return;
                }

                // CSS mode animates the list's layout nodes found for index and gridId; the other
                // mode looks up the item's native views together with the hierarchy manager that
                // owns them.
                if (reactContext.getRuntimeDelegate().enableCssAnimate()) {
                    Pair<PerfListLayout, JSONArray> result =
                            NodeFinder.findLayoutNodes((PerfListView) target, index, gridId);
                    getCssAnimationManager().startBatch(result.first, new MSCReadableArray(result.second),
                            keyFrames, id, callback);
                } else {
                    Pair<NativeViewHierarchyManager, JSONArray> newArgs = NodeFinder.findNativeViews((PerfListView) target, index, gridId);
                    // Any null part of the lookup drops the request without calling the callback.
                    if (newArgs != null && newArgs.first != null && newArgs.second != null) {
                        getNodesManager().startBatch(reactContext, newArgs.first,
                                new MSCReadableArray(newArgs.second), keyFrames, id, callback);
                    }
                }
            }
        });
    }

    /**
     * Same flow as startPerfListAnimation, but the found nodes are given the props map through
     * startAnimation instead of a keyframe batch.
     */
    @MSCMethod
    public void startPerfListAnimationWithConfig(final int viewTag, final int index, final String nodeId, final ReadableMap props, final RnCallback callback) {
        final UIImplementation uiImplementation = reactContext.getUIManagerModule().getUIImplementation();
        if (uiImplementation == null) {
            return;
        }

        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                View target = uiImplementation.resolveView(viewTag);
                if (!(target instanceof PerfListView)) {
                    return;
                }

                if (reactContext.getRuntimeDelegate().enableCssAnimate()) {
                    Pair<PerfListLayout, JSONArray> result =
                            NodeFinder.findLayoutNodes((PerfListView) target, index, nodeId);
                    getCssAnimationManager().startAnimation(result.first, new MSCReadableArray(result.second), props, callback);
                } else {
                    Pair<NativeViewHierarchyManager, JSONArray> newArgs = NodeFinder.findNativeViews((PerfListView) target, index, nodeId);
                    if (newArgs != null && newArgs.first != null && newArgs.second != null) {
                        getNodesManager().startAnimation(reactContext, newArgs.first, new MSCReadableArray(newArgs.second), props, callback);
                    }
                }
            }
        });
    }
}
