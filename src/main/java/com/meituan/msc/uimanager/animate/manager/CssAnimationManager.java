/*
 * Drives CSS animations on perf-list items, whose target is a PerfListLayout rather than native
 * views. Sampled values are merged into the JSON props of the PerfNode found by tag in
 * target.nodes, so the list sees them when it binds its item views. Reads of current values and
 * bounds come from the same node props. Scroll-linked ranges resolve their source view through the
 * page's UI implementation, and animation events are dispatched with no view attached.
 */
package com.meituan.msc.uimanager.animate.manager;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.mmpviews.perflist.model.PerfListData.PerfListLayout;
import com.meituan.msc.mmpviews.perflist.model.PerfNode;
import com.meituan.msc.modules.page.render.rn.RnCallback;
import com.meituan.msc.uimanager.animate.driver.IntKeyframeAnimator;
import com.meituan.msc.uimanager.animate.model.AnimatedProps;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The CSS animations of the nodes of a perf-list item, the item's layout being the target: the
 * sampled values go into the props of the node of the tag, which the list binds its item views
 * from.
 */
public class CssAnimationManager extends ScrollAnimationManager<PerfListLayout> {

    public CssAnimationManager(ReactContext reactContext) {
        super(reactContext);
    }

    /**
     * Keyframes on the nodes of the tags; duration is in ms.
     */
    public void startBatch(PerfListLayout target, ReadableArray tags, ReadableArray keyframes, int duration, RnCallback callback) {
        // Delegates to the inherited keyframe start with the same arguments.
        startAnimation(target, tags, keyframes, duration, callback);
    }

    /**
     * Stops the animations of the tags and sets the requested props of their final state.
     */
    public void startAnimation(PerfListLayout target, ReadableArray tags, ReadableMap props, RnCallback callback) {
        applyPropUpdates(target, tags, props, callback);
    }

    @Override
    public void setAnimatedValues(PerfListLayout target, int tag, AnimatedProps animatedValue) {
        // Always writes straight into the node props; the dirty flag that
        // NativeViewAnimationManager checks is not consulted here.
        applyProps(target, tag, animatedValue.props);
    }

    @Override
    public void applyProps(PerfListLayout target, int tag, JSONObject props) {
        // A layout with no node map, or no node for the tag, leaves nothing to update.
        PerfNode node = target.nodes != null ? target.nodes.get(tag) : null;
        if (node == null || props == null) {
            return;
        }
        if (node.props == null) {
            node.props = new JSONObject();
        }
        // Keys are merged one by one, overwriting equal keys and keeping the node's other props. A
        // key whose value put rejects is printed and skipped, and the loop continues.
        Iterator<String> keys = props.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                node.props.put(key, props.opt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Object getPropValue(PerfListLayout target, int tag, String propName) {
        PerfNode node = target.nodes != null ? target.nodes.get(tag) : null;
        return node != null && node.props != null ? node.props.opt(propName) : null;
    }

    @Override
    public int[] getViewBounds(PerfListLayout target, int tag) {
        PerfNode node = target.nodes != null ? target.nodes.get(tag) : null;
        if (node == null) {
            return new int[]{0, 0};
        }
        // Width comes from the "width" prop, 0 if absent, and height from node.height; a node with
        // no props and height 40 gives {0, 40}.
        int width = node.props != null ? node.props.optInt("width") : 0;
        return new int[]{width, node.height};
    }

    @Override
    public int findTargetTag(PerfListLayout target, int currentTag, IntKeyframeAnimator.IntKeyframeRange range) {
        if (reactContext == null) {
            return -1;
        }
        // range.startFrame holds the tag of the scroll source and range.endFrame its orientation;
        // without a context the result is -1.
        return NativeViewAnimationManager.scrollOffsetOf(reactContext.getUIImplementation().resolveViewByTag(range.startFrame), range.endFrame);
    }

    @Override
    public void onAnimationEvent(PerfListLayout target, int tag, int event, String prop, double value) {
        // Passes a null view, since a perf-list node has no native view of its own.
        NativeViewAnimationManager.dispatchAnimateEvent(reactContext, tag, event, prop, value, null);
    }
}
