/*
 * Runs the legacy animation backend. It keeps, per NativeViewHierarchyManager, the animation
 * entries of each view tag and the view state captured the first time that tag was animated.
 * Scroll-linked entries recompute their values on every onScroll event from their source view.
 * Timing entries advance from onAnimationFrame and remove themselves when they finish.
 * startAnimation ends the animations of its tags and writes final props. updateViewProps is the
 * single write path: items of lazy-load scroll lists update their view only while it is attached,
 * and the values are merged into their controller in either case.
 */
package com.meituan.msc.uimanager.animate;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.MSCWritableMap;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.jse.bridge.WritableArray;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.mmpviews.lazyload.LazyLoadScrollView;
import com.meituan.msc.mmpviews.perflist.model.PerfNode;
import com.meituan.msc.mmpviews.scroll.custom.lazyload.CustomScrollController;
import com.meituan.msc.mmpviews.scroll.custom.lazyload.LazyLoadManager;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.mmpviews.style.ScrollInfo;
import com.meituan.msc.modules.page.render.rn.RnCallback;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.ViewProps;
import com.meituan.msc.uimanager.error.ErrorReporter;
import com.meituan.msc.uimanager.events.UIEvent;
import com.meituan.msc.uimanager.events.UIEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollAnimatedNodesManager extends AnimationDispatcher {
    /**
     * Entries per view tag for each hierarchy manager, with weak keys; one tag can hold several
     * entries, scroll-linked and timing mixed.
     */
    private final WeakHashMap<NativeViewHierarchyManager, Map<Integer, List<AnimatedNodeEntry>>> weakNodesByManager = new WeakHashMap<>();
    /**
     * Alpha, scale, translation and rotation of each view, captured the first time its tag is
     * animated; startAnimation builds final props on top of this state.
     */
    private final WeakHashMap<NativeViewHierarchyManager, Map<Integer, Keyframe>> weakNodeMapsByManager = new WeakHashMap<>();
    /**
     * Stays null when the constructor found no UI manager module or event dispatcher; every tag
     * then takes the plain update path.
     */
    private LazyLoadManager scrollViewManager;

    /**
     * One animation on one view: node is a ScrollAnimatedNode when config is set and a
     * TimingAnimatedNode otherwise.
     */
    public static class AnimatedNodeEntry {
        public int viewTag;
        public NativeViewHierarchyManager manager;
        public KeyframeAnimator node;
        public int animationId;
        public ScrollAnimatedNode.ScrollConfig config;
    }

    public static interface NodeVisitor {
        // returns true for breaking
        boolean visit(NativeViewHierarchyManager manager, AnimatedNodeEntry entry);
    }

    public ScrollAnimatedNodesManager(ReactContext context) {
        // Scroll tracking is wired only when the UI manager module and its event dispatcher exist;
        // otherwise scroll nodes show just the value computed at creation.
        if (context != null && context.getUIManagerModule() != null && context.getUIManagerModule().getEventDispatcher() != null) {
            scrollViewManager = context.getUIManagerModule().getLazyLoadManager();
            context.getUIManagerModule().getEventDispatcher().addListener(new UIEventListener() {
                @Override
                public void onEventDispatched(UIEvent event) {
                    // Each onScroll event walks all entries and refreshes those whose
                    // scrollSourceTag is the scrolling view's tag; returning false lets the walk
                    // cover each tag's whole list.
                    if (!event.getEventName().equals("onScroll")) {
                        return;
                    }

                    final int scrollTag = event.getViewTag();
                    forEachNode(new NodeVisitor() {
                        @Override
                        public boolean visit(NativeViewHierarchyManager manager, AnimatedNodeEntry entry) {
                            if (entry == null || entry.config == null) return false;

                            if (entry.config.scrollSourceTag == scrollTag) {
                                updateScrollNode(manager, entry);
                            }
                            
                            return false;
                        }
                    });
                }
            });
        }
    }

    @Override
    public void startFromJson(
            ReactContext context,
            NativeViewHierarchyManager manager,
            ReadableArray tags,
            ReadableArray keyframes,
            int id,
            JSONObject options) {

        // All four keys are required; a missing one drops the request with no nodes created.
        if (options == null || !options.has("scrollSourceTag") || !options.has("startScrollOffset") ||
                !options.has("endScrollOffset") || !options.has("timeRange")) {
            return;
        }

        ScrollAnimatedNode.ScrollConfig config = new ScrollAnimatedNode.ScrollConfig();
        config.scrollSourceTag = options.optInt("scrollSourceTag");
        // 0: horizontal, 1: vertical
        config.orientation = "horizontal".equals(options.optString("orientation")) ? 0 : 1;
        // Values go through DynamicValueConverter to a number, then are truncated to int.
        config.startOffset = (int) DynamicValueConverter.objectToNumber(options.opt("startScrollOffset"));
        config.endOffset = (int) DynamicValueConverter.objectToNumber(options.opt("endScrollOffset"));
        config.timeRange = (int) DynamicValueConverter.objectToNumber(options.opt("timeRange"));

        createNodes(context, manager, tags, keyframes, id, config, null);
    }

    @Override
    public void startBatch(ReactContext context, NativeViewHierarchyManager manager, ReadableArray tags, ReadableArray keyframes, int callback, RnCallback callback1) {
        // The int parameter named callback is the animation id; a null config makes createNodes
        // build timing nodes, whose finish calls callback1.
        createNodes(context, manager, tags, keyframes, callback, null, callback1);
    }

    public void createNodes(ReactContext context,
                            NativeViewHierarchyManager manager,
                            ReadableArray tags, ReadableArray keyframes,
                            int id,
                            ScrollAnimatedNode.ScrollConfig scrollConfig,
                            final RnCallback callback) {
        if (manager == null || tags == null || keyframes == null) return;

        // Both per-manager maps are created the first time this hierarchy manager is seen.
        Map<Integer, List<AnimatedNodeEntry>> nodes = weakNodesByManager.get(manager);
        if (nodes == null) {
            nodes = new HashMap<>();
            weakNodesByManager.put(manager, nodes);
        }

        Map<Integer, Keyframe> nodeMap = weakNodeMapsByManager.get(manager);
        if (nodeMap == null) {
            nodeMap = new HashMap<>();
            weakNodeMapsByManager.put(manager, nodeMap);
        }

        for (int i = 0; i < tags.size(); i++) {
            int tag = tags.getInt(i);
            // The view state is captured only once per tag, so a later batch on the same tag does
            // not overwrite it.
            if (!nodeMap.containsKey(tag)) {
                View view = manager.resolveView(tag);
                if (view != null) {
                    Keyframe viewFrame = new Keyframe();
                    viewFrame.opacity = (double) view.getAlpha();
                    WritableArray lastScale = Arguments.createArray();
                    lastScale.pushDouble(view.getScaleX());
                    lastScale.pushDouble(view.getScaleY());
                    viewFrame.scale = lastScale;
                    WritableArray lastTranslate = Arguments.createArray();
                    lastTranslate.pushDouble(view.getTranslationX());
                    lastTranslate.pushDouble(view.getTranslationY());
                    viewFrame.translate = lastTranslate;
                    viewFrame.rotate = (double) view.getRotation();
                    nodeMap.put(tag, viewFrame);
                } else {
                    MSCLogger.d("[MSCAnimatedNodesManager]", "createAnimatedNode...Trying to resolve view with tag " + tag + " which doesn't exist");
                    ErrorReporter.report(context, "[MSCAnimatedNodesManager] createAnimatedNode can't find view.");
                }
            }

            final AnimatedNodeEntry entry = new AnimatedNodeEntry();
            entry.viewTag = tag;
            entry.animationId = id;
            entry.config = scrollConfig;

            List<AnimatedNodeEntry> nodeEntries = nodes.get(tag);
            if (nodeEntries == null) {
                nodeEntries = new ArrayList<>();
                nodes.put(tag, nodeEntries);
            }

            // The scroll entry is stored before updateScrollNode, so the view shows the value for
            // the current scroll position at once.
            if (scrollConfig != null) {
                entry.node = new ScrollAnimatedNode(keyframes, id, scrollConfig);
                nodeEntries.add(entry);
                updateScrollNode(manager, entry);
            } else {
                // time animation
                final List<AnimatedNodeEntry> finalNodeEntries = nodeEntries;

                // On finish the entry removes itself from its tag's list, then calls the caller's
                // callback without arguments.
                entry.node = new TimingAnimatedNode(keyframes, id, new RnCallback() {
                    @Override
                    public void call(Object... args) {
                        finalNodeEntries.remove(entry);
                        callback.call();
                    }
                });
                nodeEntries.add(entry);
            }
        }
    }

    @Override
    public void startAnimation(final Context context, final NativeViewHierarchyManager manager, final ReadableArray tags, ReadableMap props, final RnCallback rnCallback) {
        if (manager == null || tags == null) return;

        final Map<Integer, List<AnimatedNodeEntry>> nodes = weakNodesByManager.get(manager);
        // Returns at once when no animation was ever created for this hierarchy manager.
        if (nodes == null) return;

        final Map<Integer, Keyframe> nodeMap = weakNodeMapsByManager.get(manager);

        UiThreadUtil.assertOnUiThread();
        for (int i = 0; i < tags.size(); i++) {
            int tag = tags.getInt(i);

            // Lazy-load items are reset from the props their scroll controller stores for them,
            // not from the captured view state.
            if (scrollViewManager != null && scrollViewManager.containsItem(tag)) {
                // lazy load case
                CustomScrollController controller = scrollViewManager.findEventByItem(tag);
                PerfNode node = null;
                if (controller != null) {
                    node = controller.findPerfItem(tag);
                }

                if (node != null && node.props != null) {
                    JSONObject frame = node.props;
                    View view = manager.resolveView(tag);

                    boolean isVisible = false;

                    if (view != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            isVisible = view.isAttachedToWindow();
                        } else {
                            isVisible = view.isShown();
                        }
                    }

                    // A missing opacity resets to 1 and a missing transform to the identity
                    // transform, so the item drops the values the animation set.
                    JSONObject updateProps = new JSONObject();
                    try {
                        if (frame.has("opacity")) {
                            updateProps.put("opacity", frame.opt("opacity"));
                        } else {
                            // 表示重置
                            updateProps.put("opacity", 1);
                        }

                        if (frame.has("transform")) {
                            updateProps.put("transform", frame.opt("transform"));
                        } else {
                            // 表示重置
                            JSONArray arr = createDefaultTransform();
                            updateProps.put("transform", arr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // A detached view is not touched, but the merge below still updates the item's
                    // stored props; controller is non-null here because node could only be found
                    // through it.
                    if (isVisible) {
                        manager.updateProperties(tag, "", new ViewProps(new MSCReadableMap(updateProps)));
                    }

                    controller.mergeItemProps(tag, updateProps);
                }
            } else {
                // Drops every entry of the tag, scroll-linked and timing alike, so none of them
                // writes to the view again.
                nodes.remove(tag);

                final WritableMap frame;
                if (nodeMap == null) {
                    frame = null;
                } else {
                    // The final props are props laid over the state captured in createNodes; a tag
                    // with no captured state is logged and reported instead.
                    frame = TransformInterpolator.keyframeToMap(props, nodeMap.get(tag));
                }

                if (frame != null) {
                    updateViewProps(manager, tag, frame);
                } else {
                    MSCLogger.d("[MSCAnimatedNodesManager]", "clearAnimatedNode...Trying to resolve view with tag " + tag + " which doesn't exist");
                    ErrorReporter.report(context, "[MSCAnimatedNodesManager] clearAnimatedNode can't find view.");
                }
            }
        }

        // Called once after all tags, with no arguments.
        rnCallback.call();
    }

    private void updateScrollNode(NativeViewHierarchyManager manager, AnimatedNodeEntry newNode) {
        if (newNode == null) return;
        // The scroll source is looked up in the same hierarchy manager; if it is missing, the view
        // is left as it is.
        View sourceView = manager.findViewByTag(newNode.config.scrollSourceTag);
        if (sourceView == null) return;

        int expectOrientation = newNode.config.orientation;
        int offset = -1;

        // Only a ScrollInfo with the matching orientation, or a LazyLoadScrollView in vertical
        // mode, yields an offset; anything else keeps -1 and skips the update.
        if (sourceView instanceof ScrollInfo) {
            ScrollInfo scrollInfo = (ScrollInfo) sourceView;
            if (scrollInfo.getOrientation() == expectOrientation) {
                // 1: vertical
                if (expectOrientation == 1) {
                    offset = scrollInfo.getScrollTop();
                } else {
                    offset = scrollInfo.getScrollLeft();
                }
            }
        } else if (sourceView instanceof LazyLoadScrollView) {
            if (expectOrientation == 1) {
                offset = ((LazyLoadScrollView) sourceView).getComputeScrollY();
            }
        }

        if (offset >= 0) {
            // The node receives the offset in dips, e.g. 300 px at density 2 becomes 150.
            offset = (int) PixelUtil.toDIPFromPixel(offset);
            WritableMap frameMap = newNode.node.getValueAt(offset);
            if (frameMap != null) {
                updateViewProps(manager, newNode.viewTag, frameMap);
            }
        }
    }

    @Override
    public void onAnimationFrame(final long frameTimeNanos) {
        UiThreadUtil.assertOnUiThread();

        forEachNode(new NodeVisitor() {
            @Override
            public boolean visit(NativeViewHierarchyManager manager, AnimatedNodeEntry entry) {
                KeyframeAnimator animator = entry.node;
                // Only timing nodes advance per frame, and scroll nodes return false so the walk
                // goes on; returning true after a timing node ends the walk of that tag's list.
                if (animator instanceof TimingAnimatedNode) {
                    WritableMap frameMap = animator.getValueAt(frameTimeNanos);
                    if (frameMap != null) {
                        updateViewProps(manager, entry.viewTag, frameMap);
                    }
                } else {
                    return false;
                }
                return true;
            }
        });
    }

    private void forEachNode(NodeVisitor visitor) {
        // Visits every manager, tag and entry; a true from the visitor stops only the current
        // tag's list, not the outer loops.
        for (Map.Entry<NativeViewHierarchyManager, Map<Integer, List<AnimatedNodeEntry>>> animateNodeEntry : weakNodesByManager.entrySet()) {
            NativeViewHierarchyManager manager = animateNodeEntry.getKey();
            Map<Integer, List<AnimatedNodeEntry>> nodeMaps = animateNodeEntry.getValue();
            if (manager == null || nodeMaps == null) continue;

            for (Map.Entry<Integer, List<AnimatedNodeEntry>> nodeMap : nodeMaps.entrySet()) {
                List<AnimatedNodeEntry> nodeEntries = nodeMap.getValue();
                if (nodeEntries == null || nodeEntries.size() <= 0) continue;
                for (AnimatedNodeEntry nodeEntry : nodeEntries) {
                    if (visitor.visit(manager, nodeEntry)) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Lazy-load items update their view only while it is attached and merge the values into their
     * controller either way; other tags are updated directly.
     */
    public void updateViewProps(NativeViewHierarchyManager manager, int tag, WritableMap props) {
        if (manager != null && props != null) {
            if (scrollViewManager != null && scrollViewManager.containsItem(tag)) {
                View view = manager.resolveView(tag);
                boolean isVisible = false;
                if (view != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        isVisible = view.isAttachedToWindow();
                    } else {
                        isVisible = view.isShown();
                    }
                }

                if (isVisible) {
                    manager.updateProperties(tag, "", new ViewProps(props));
                }

                CustomScrollController eventController = scrollViewManager.findEventByItem(tag);
                if (eventController != null) {
                    // The controller merges the underlying data of the MSCWritableMap.
                    eventController.mergeItemProps(tag, ((MSCWritableMap) props).getRealData());
                }
            } else {
                manager.updateProperties(tag, "", new ViewProps(props));
            }

            return;
        }
    }

    /**
     * Builds the identity transform [{scale:[1,1]},{translate:[0,0]},{rotate:0}] that
     * startAnimation uses to reset lazy-load items.
     */
    public static JSONArray createDefaultTransform() {
        JSONArray transformArr = new JSONArray();

        try {
            JSONArray scale = new JSONArray();
            scale.put(1);
            scale.put(1);
            JSONArray translate = new JSONArray();
            translate.put(0);
            translate.put(0);
            JSONObject scaleObj = new JSONObject();
            scaleObj.put("scale", scale);
            JSONObject translateObj = new JSONObject();
            translateObj.put("translate", translate);
            JSONObject rotationObj = new JSONObject();
            rotationObj.put("rotate", 0);
            transformArr.put(scaleObj);
            transformArr.put(translateObj);
            transformArr.put(rotationObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return transformArr;
    }
}
