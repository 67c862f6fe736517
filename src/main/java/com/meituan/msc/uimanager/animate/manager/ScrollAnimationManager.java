/*
 * Drives keyframe, command, transition and scroll-linked animations for the nodes (int tags) of
 * each target of type T, leaving view access to subclasses through the abstract methods. Three
 * weak maps keyed by target hold, per tag, a JSON props table filled by ensureProps and
 * updateProps, the list of AnimatedNode objects whose drivers produce values, and an
 * AnimatedPropsSet recording which properties animations touched. Time-based nodes are sampled in
 * onAnimationFrame and scroll-bound nodes in the onScroll listener registered by the constructor;
 * every result flows through applyValues to setAnimatedValues. ensureProps must run for a tag
 * before binding, or no props table seeds the start state and no animated-key cache exists for
 * applyPropUpdates to commit.
 */
package com.meituan.msc.uimanager.animate.manager;

import android.text.TextUtils;

import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.modules.page.render.rn.RnCallback;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.animate.value.TransformValue;
import com.meituan.msc.uimanager.animate.value.ValueType;
import com.meituan.msc.uimanager.animate.driver.AnimationDriver;
import com.meituan.msc.uimanager.animate.driver.FrameAnimationDriver;
import com.meituan.msc.uimanager.animate.driver.IntKeyframeAnimator;
import com.meituan.msc.uimanager.animate.driver.KeyframeAnimator;
import com.meituan.msc.uimanager.animate.driver.LongKeyframeAnimator;
import com.meituan.msc.uimanager.animate.listener.AnimationValueListener;
import com.meituan.msc.uimanager.animate.model.AnimatedProperty;
import com.meituan.msc.uimanager.animate.model.AnimatedProps;
import com.meituan.msc.uimanager.animate.model.AnimatedPropsSet;
import com.meituan.msc.uimanager.animate.model.AnimationConfig;
import com.meituan.msc.uimanager.animate.model.InterpolatedAnimationConfig;
import com.meituan.msc.uimanager.animate.model.Keyframe;
import com.meituan.msc.uimanager.animate.property.AnimatePropertyUtil;
import com.meituan.msc.uimanager.events.UIEvent;
import com.meituan.msc.uimanager.events.UIEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ScrollAnimationManager<T> {
    /**
     * Per target, per tag: the JSON props table created by ensureProps; updateProps only edits
     * keys already in it, and bindAnimation reapplies it before each new animation. Weak keys let
     * a target's entries go once nothing else holds the target.
     */
    private final WeakHashMap<T, Map<Integer, JSONObject>> propsMap;
    /**
     * Per target, per tag: the animation nodes currently bound; onAnimationFrame and the scroll
     * listener walk this map, and applyPropUpdates drops a tag's whole list.
     */
    private final WeakHashMap<T, Map<Integer, List<AnimatedNode>>> animationsMap;
    /**
     * Per target, per tag: the AnimatedPropsSet built from the props table plus the keyframe
     * property names bound so far; applyPropUpdates applies it and then clears its keys.
     */
    private final WeakHashMap<T, Map<Integer, AnimatedPropsSet>> valuesMap;
    /**
     * Stays null unless the context, its UI manager module and its event dispatcher all exist, in
     * which case the scroll listener is also registered.
     */
    protected ReactContext reactContext;

    public ScrollAnimationManager(ReactContext reactContext) {
        propsMap = new WeakHashMap<>();
        animationsMap = new WeakHashMap<>();
        valuesMap = new WeakHashMap<>();
        if (reactContext != null
                && reactContext.getUIManagerModule() != null
                && reactContext.getUIManagerModule().getEventDispatcher() != null) {
            this.reactContext = reactContext;
            // Scroll-bound nodes are resampled only from this listener and when first bound,
            // because onAnimationFrame skips IntKeyframeAnimator drivers.
            reactContext.getUIManagerModule().getEventDispatcher().addListener(
                    new UIEventListener() {
                        @Override
                        public void onEventDispatch(UIEvent event) {
                            if (!event.getEventName().equals("onScroll")) {
                                return;
                            }
                            // The scrolled view's tag is compared with scrollParams.startFrame,
                            // which startScrollAnimation fills with scrollSourceTag; e.g. a scroll
                            // event from view 12 updates only nodes bound with scrollSourceTag 12,
                            // across every target and tag.
                            final int tag = event.getViewTag();
                            // 遍历动画树，对绑定的动画应用关键帧动画
                            forEachNode(new NodeVisitor<T>() {
                                @Override
                                public boolean visit(T target, AnimatedNode node) {
                                    if (node != null && node.scrollParams != null) {
                                        if (node.scrollParams.startFrame == tag) {
                                            applyNode(target, node);
                                        }
                                        // Returning false keeps forEachNode walking the rest of
                                        // the list, so several scroll nodes on one tag all update.
                                        return false;
                                    } else {
                                        return false;
                                    }
                                }
                            });
                        }
                    }
            );
        }
    }

    /**
     * Callback for forEachNode; a true result ends only the current tag's list, and the walk
     * resumes with the next tag.
     */
    public interface NodeVisitor<T> {
        /**
         * 遍历节点
         *
         * @return 是否停止遍历
         */
        boolean visit(T root, AnimatedNode node);
    }


    /**
     * Merges new values into the props table of a tag already registered by ensureProps; without
     * that entry the call returns and nothing is recorded. Keys absent from the existing table are
     * dropped.
     */
    public synchronized void updateProps(T target, int tag, JSONObject props) {
        Map<Integer, JSONObject> viewMap = propsMap.get(target);
        if (viewMap == null) {
            return;
        }
        if (!viewMap.containsKey(tag)) {
            return;
        }

        JSONObject oldProps = viewMap.get(tag);
        if (oldProps == null) {
            return;
        }
        // Fetched once per call; only the transform branch uses the two bounds.
        int[] bounds = getViewBounds(target, tag);
        Iterator<String> keysIterator = props.keys();
        while (keysIterator.hasNext()) {
            // A JSONException on one key is logged and the loop goes on with the next key.
            try {
                String key = keysIterator.next();
                //只更新属性表中已存在的属性
                if (oldProps.has(key)) {
                    if ("transform".equals(key)) {
                        //transform属性处理成json形式
                        JSONArray array = new JSONArray();
                        TransformValue value = new TransformValue();
                        value.init(AnimatedProperty.transform, props.optJSONArray(key), bounds[0], bounds[1], ValueType.TYPE_ANY);
                        // The transform is stored as an array of one-entry objects, one per
                        // endValue entry in the map's iteration order; e.g. endValue
                        // {translateX=10.0, scaleX=2.0} becomes
                        // [{"translateX":10.0},{"scaleX":2.0}]. If init leaves endValue null, the
                        // old transform stays.
                        if (value.endValue != null) {
                            //遍历transform属性对组装生成JSONArray
                            for (Map.Entry<String, Double> entry : value.endValue.entrySet()) {
                                JSONObject element = new JSONObject();
                                try {
                                    element.put(entry.getKey(), entry.getValue());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                array.put(element);
                            }
                            oldProps.put(key, array);
                        }
                    } else {
                        oldProps.put(key, props.opt(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置属性表
     *
     * @param target 目标组件
     * @param tag    目标结点标签
     */
    public void ensureProps(T target, int tag) {
        // The table is created on the first call and reused afterwards, so values written by
        // updateProps stay in it while putLayoutStyles is handed the same object on every call.
        Map<Integer, JSONObject> viewMap = propsMap.get(target);
        JSONObject props;
        if (viewMap == null) {
            viewMap = new HashMap<>();
            propsMap.put(target, viewMap);
        }
        props = viewMap.get(tag);
        if (props == null) {
            props = new JSONObject();
            viewMap.put(tag, props);
        }
        AnimatePropertyUtil.putLayoutStyles(reactContext, tag, props);
    }

    /**
     * Time-based animation: with no scroll range, bindAnimation builds LongKeyframeAnimator nodes,
     * and the callback runs when each tag's animation ends, so once per tag in tags.
     */
    public void startAnimation(final T target, final ReadableArray tags, ReadableArray keyframes, int duration, RnCallback callback) {
        bindAnimation(target, tags, keyframes, duration, null, callback);
    }

    public void startScrollAnimation(final T target, final ReadableArray tags, ReadableArray keyframes, int duration, JSONObject scrollParams) {
        // All four keys are required; if any is missing nothing is bound. orientation is optional.
        if (scrollParams == null
                || !scrollParams.has("scrollSourceTag")
                || !scrollParams.has("startScrollOffset")
                || !scrollParams.has("endScrollOffset")
                || !scrollParams.has("timeRange")) {
            return;
        }

        // The range's fields carry scroll data: startFrame the source view tag, endFrame an
        // orientation flag (0 horizontal, 1 otherwise), startValue and endValue the offset span,
        // valueScale the time range. E.g. {scrollSourceTag:12, startScrollOffset:0,
        // endScrollOffset:300, timeRange:1000} with no orientation gives startFrame 12, endFrame
        // 1, values 0 to 300 and valueScale 1000.
        IntKeyframeAnimator.IntKeyframeRange range = new IntKeyframeAnimator.IntKeyframeRange();
        range.startFrame = scrollParams.optInt("scrollSourceTag");
        range.endFrame = "horizontal".equals(scrollParams.optString("orientation")) ? 0 : 1;
        // The int casts truncate toward zero, so an offset of 150.7 becomes 150.
        range.startValue = (int) DynamicValueConverter.objectToNumber(scrollParams.opt("startScrollOffset"));
        range.endValue = (int) DynamicValueConverter.objectToNumber(scrollParams.opt("endScrollOffset"));
        range.valueScale = (int) DynamicValueConverter.objectToNumber(scrollParams.opt("timeRange"));
        // No callback is passed, so scroll nodes report no end.
        bindAnimation(target, tags, keyframes, duration, range, null);

    }

    /**
     * Shared by both entry points; a non-null scrollParams selects a scroll node, null a timed
     * one. Returns silently if target, tags or keyframes is null.
     */
    private synchronized void bindAnimation(final T target, final ReadableArray tags, final ReadableArray keyframes, final int duration, final IntKeyframeAnimator.IntKeyframeRange scrollParams, final RnCallback callback) {
        UiThreadUtil.assertOnUiThread();
        if (target == null || tags == null || keyframes == null) {
            return;
        }
        //结点绑定初始属性表
        Map<Integer, AnimatedPropsSet> animatedPropsMap = valuesMap.get(target);
        if (animatedPropsMap == null) {
            animatedPropsMap = new HashMap<>();
            valuesMap.put(target, animatedPropsMap);
        }

        final Map<Integer, JSONObject> props = propsMap.get(target);
        //遍历处理动画作用结点
        for (int i = 0; i < tags.size(); ++i) {
            final int tag = tags.getInt(i);

            //将当前属性表中对应的属性应用到动画起点
            JSONObject propsObj = props == null ? null : props.get(tag);
            if (propsObj != null) {
                applyProps(target, tag, propsObj);
            }

            //生成动画驱动类
            int[] bounds = getViewBounds(target, tag);
            AnimatedNode animatedNode;
            animatedNode = new AnimatedNode(
                    scrollParams == null ?
                            AnimatedNode.ANIMATION_TYPE_COMMON :
                            AnimatedNode.ANIMATION_TYPE_SCROLL
            );
            animatedNode.tag = tag;
            animatedNode.scrollParams = scrollParams;


            //添加到结点上绑定的属性动画列表
            final List<AnimatedNode> animations = getAnimationList(target, tag);

            if (scrollParams != null) {
                // Scroll nodes are sampled once right away so the view matches the current scroll
                // offset before any scroll event arrives; applyNode skips this when the offset is
                // not positive.
                animatedNode.driver = new IntKeyframeAnimator(keyframes, duration, scrollParams, bounds[0], bounds[1]);
                animations.add(animatedNode);
                applyNode(target, animatedNode);

            } else {
                //动画结束时从动画列表中移除并回调
                final AnimatedNode finalAnimatedNode = animatedNode;
                // The node removes itself from its tag's list when the animator signals
                // completion, then notifies the caller.
                animatedNode.driver = new LongKeyframeAnimator(keyframes, duration, bounds[0], bounds[1], new RnCallback() {
                    @Override
                    public void call(Object... args) {
                        animations.remove(finalAnimatedNode);
                        callback.call();
                    }
                });
                animations.add(animatedNode);
            }


            //更新动画属性表
            if (propsObj != null) {
                // The set is created from the first props table seen for the tag and kept across
                // later bindings, which only add keys to it.
                AnimatedPropsSet animatedPropsSet = animatedPropsMap.get(tag);
                if (animatedPropsSet == null) {
                    animatedPropsSet = new AnimatedPropsSet(propsObj);
                    animatedPropsMap.put(tag, animatedPropsSet);
                }
                // 所有关键帧中的属性都计入动画属性
                Set<String> animationKeys = new HashSet<>();
                //计算当前动画属性列表
                for (Keyframe keyframe : ((KeyframeAnimator<?>) animatedNode.driver).getFrames()) {
                    // E.g. frames with keys {opacity} and {opacity, width} add opacity and width;
                    // duplicates collapse in the set.
                    animationKeys.addAll(keyframe.values.keySet());
                }
                animatedPropsSet.addKeys(animationKeys);
            }
        }
    }

    /**
     * Replaces the command animations of one tag: existing ANIMATION_TYPE_COMMANDS nodes go, then
     * one node per config is added, while other node types stay. An empty configs list just clears
     * the command nodes. The listener reports to onAnimationEvent with codes 1 for initial, 2 for
     * iteration and 3 for final values.
     */
    public void addAnimations(final T target, final int tag, final List<AnimationConfig> configs, JSONObject token) {
        UiThreadUtil.assertOnUiThread();
        List<AnimatedNode> animations = getAnimationList(target, tag);
        // 先移除后处理
        List<AnimatedNode> remove = new ArrayList<>();
        for (final AnimatedNode node : animations) {
            if (node.type == AnimatedNode.ANIMATION_TYPE_COMMANDS) {
                remove.add(node);
            }
        }
        animations.removeAll(remove);

        // 添加后处理
        for (AnimationConfig config : configs) {
            final AnimatedNode node = new AnimatedNode(AnimatedNode.ANIMATION_TYPE_COMMANDS);
            node.tag = tag;
            node.driver = new FrameAnimationDriver(config, token, new AnimationValueListener() {
                @Override
                public void setInitialValue(String prop, double value) {
                    onAnimationEvent(target, node.tag, 1, prop, value);
                }

                @Override
                public void setIterationValue(String prop, double value) {
                    onAnimationEvent(target, node.tag, 2, prop, value);
                }

                @Override
                public void setFinalValue(String prop, double value) {
                    // The forward-fill values are pushed through applyValues before the final
                    // event is reported, so the end state is already set when the event fires.
                    applyValues(target, node.driver.getForwardFillValues(), tag);
                    onAnimationEvent(target, node.tag, 3, prop, value);
                }
            });
            //设置动画初始属性值（backwards类型的动画需要提前设置关键帧中的起始属性值）
            applyValues(target, node.driver.getBackwardFillValues(), tag);
            animations.add(node);
        }
    }

    /**
     * Stops or transitions animations on one tag by property: animConfig.tag is matched against
     * each FrameAnimationDriver's config tag, and buildKeyframes treats that same tag as the
     * property name. For addConfigs, matches are stopped after their current values are applied;
     * for removeConfigs, matches are stopped and a transition node from the current value to
     * endValue is added.
     */
    public void refreshAnimations(final T target, final int tag, List<InterpolatedAnimationConfig> addConfigs, List<InterpolatedAnimationConfig> removeConfigs) {
        UiThreadUtil.assertOnUiThread();
        final List<AnimatedNode> nodes = getAnimationList(target, tag);
        int[] bounds = getViewBounds(target, tag);

        //无论是添加还是删除的，先把tag关联的动画停了，再根据不同情况进行判断
        if (addConfigs != null && addConfigs.size() > 0) {
            for (InterpolatedAnimationConfig animConfig : addConfigs) {
                AnimatedNode removing = null;
                // If several nodes match, the loop keeps the last one, so at most one node is
                // removed per config.
                for (AnimatedNode elem : nodes) {
                    if (elem.driver instanceof FrameAnimationDriver) {
                        AnimationConfig config = ((FrameAnimationDriver) elem.driver).getConfig();
                        if (config == null) {
                            continue;
                        }
                        if (TextUtils.equals(config.tag, animConfig.tag)) {
                            removing = elem;
                        }
                    }
                }
                if (removing != null) {
                    //移除前先应用动画当前的属性值
                    if (removing.driver instanceof FrameAnimationDriver) {
                        // Applying the current values first leaves the view at the animation's
                        // present state after the node is no longer sampled.
                        applyValues(target, ((FrameAnimationDriver) removing.driver).getCurrentValues(), tag);
                    }
                    nodes.remove(removing);
                }
            }
        }

        if (removeConfigs != null && removeConfigs.size() > 0) {
            for (InterpolatedAnimationConfig animConfig : removeConfigs) {
                //删除要求的动画事件
                AnimatedNode removing = null;
                for (AnimatedNode elem : nodes) {
                    if (elem.driver instanceof FrameAnimationDriver) {
                        AnimationConfig config = ((FrameAnimationDriver) elem.driver).getConfig();
                        if (config == null) {
                            continue;
                        }
                        if (TextUtils.equals(config.tag, animConfig.tag)) {
                            removing = elem;
                        }
                    }
                }
                if (removing != null) {
                    // Unlike the addConfigs branch, no current values are applied here; the
                    // transition's start value comes from config.startValue or getPropValue
                    // instead.
                    nodes.remove(removing);
                }

                //生成转场动画事件
                final AnimatedNode node = new AnimatedNode(AnimatedNode.ANIMATION_TYPE_TRANSITION);
                // Runs before the driver is constructed, so animConfig already carries its two
                // keyframes when passed to FrameAnimationDriver.
                buildKeyframes(target, tag, animConfig, bounds[0], bounds[1]);
                node.tag = tag;
                // Null token, and only the final value is reported, as event code 4.
                node.driver = new FrameAnimationDriver(animConfig, null, new AnimationValueListener() {
                    @Override
                    public void setInitialValue(String prop, double value) {
                    }

                    @Override
                    public void setIterationValue(String prop, double value) {
                    }

                    @Override
                    public void setFinalValue(String prop, double value) {
                        onAnimationEvent(target, node.tag, 4, prop, value);
                        AnimatedProps tmp = ((FrameAnimationDriver) node.driver).getCurrentValues();
                        applyValues(target, tmp, tag);
                        // Removal goes through UiThreadUtil.runOnUiThread instead of being done
                        // inline; nodes is the same list onAnimationFrame iterates while sampling
                        // this driver.
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                nodes.remove(node);
                            }
                        });
                    }
                });
                nodes.add(node);
            }
        }
    }

    /**
     * Lazily creates both map levels; the returned list is always non-null and stored, so callers
     * mutate the live list.
     */
    private List<AnimatedNode> getAnimationList(T target, int tag) {
        Map<Integer, List<AnimatedNode>> animationListMap = animationsMap.get(target);
        if (animationListMap == null) {
            animationListMap = new HashMap<>();
            animationsMap.put(target, animationListMap);
        }
        List<AnimatedNode> animationList = animationListMap.get(tag);
        if (animationList == null) {
            animationList = new ArrayList<>();
            animationListMap.put(tag, animationList);
        }
        return animationList;
    }

    /**
     * Commits animation results for the given tags: each tag's animations are dropped, then either
     * the whole cached AnimatedPropsSet or only the properties flagged true in updateRequest are
     * applied, and the set's keys are cleared. callback runs once at the end, or early when the
     * target has no animations or no cached values; a null target or tag array returns without
     * calling it.
     */
    public void applyPropUpdates(T target, ReadableArray targetTags, ReadableMap updateRequest, RnCallback callback) {
        UiThreadUtil.assertOnUiThread();
        if (target == null || targetTags == null) {
            return;
        }
        Map<Integer, List<AnimatedNode>> animationListMap = animationsMap.get(target);
        if (animationListMap == null) {
            callback.call();
            return;
        }
        Map<Integer, AnimatedPropsSet> propUpdatesMap = valuesMap.get(target);
        if (propUpdatesMap == null) {
            callback.call();
            return;
        }

        UiThreadUtil.assertOnUiThread();
        for (int i = 0; i < targetTags.size(); ++i) {
            final int tag = targetTags.getInt(i);
            // Removing the list stops every animation on the tag, of any type, before its values
            // are committed.
            animationListMap.remove(tag);
            //将当前属性表更新到结点上
            AnimatedPropsSet cache = propUpdatesMap.get(tag);
            // With no request or no cache the cache is applied as is; a null cache is then ignored
            // by applyValues.
            AnimatedProps tmp = cache;
            if (updateRequest != null && cache != null) {
                // updateRequest is cast to MSCReadableMap to read its JSON data.
                JSONObject data = ((MSCReadableMap) updateRequest).getRealData();
                //将transform数组展开为键值对
                JSONObject animProps = null;
                // The cached transform array is flattened into one object; e.g.
                // [{"scaleX":2},{"rotateZ":"45deg"}] gives {scaleX:2, rotateZ:"45deg"}. Only the
                // first key of each element is read.
                JSONArray transform = cache.props.optJSONArray("transform");
                if (transform != null) {
                    animProps = new JSONObject();
                    for (int j = 0; j < transform.length(); ++j) {
                        JSONObject node = transform.optJSONObject(j);
                        String key = node.keys().next();
                        try {
                            animProps.put(key, node.opt(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                boolean isDirty = false;
                JSONObject currentProps = null;
                if (data != null) {
                    JSONArray transformArray = new JSONArray();
                    currentProps = new JSONObject();
                    Iterator<String> keysIterator = data.keys();
                    while (keysIterator.hasNext()) {
                        String key = keysIterator.next();
                        //只处理传值为true的属性
                        if (updateRequest.getType(key) == ReadableType.Boolean && updateRequest.getBoolean(key)) {
                            if (AnimatedProperty.isSupported(key)) {
                                // A requested layout property marks the result dirty; non-layout
                                // properties do not.
                                if (AnimatedProperty.valueOf(key) != null && AnimatedProperty.valueOf(key).isLayoutProperty()) {
                                    isDirty = true;
                                }
                                try {
                                    currentProps.put(key, cache.props.opt(key));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (animProps != null && TransformValue.TRANSFORM_PROPERTIES.contains(key)) {
                                if ("scale".equals(key)) {
                                    AnimatePropertyUtil.appendEntry(transformArray, "scaleX", animProps.opt("scaleX"));
                                    AnimatePropertyUtil.appendEntry(transformArray, "scaleY", animProps.opt("scaleY"));
                                } else if ("rotate".equals(key)) {
                                    AnimatePropertyUtil.appendEntry(transformArray, "rotateX", animProps.opt("rotateX"));
                                    AnimatePropertyUtil.appendEntry(transformArray, "rotateY", animProps.opt("rotateY"));
                                    AnimatePropertyUtil.appendEntry(transformArray, "rotateZ", animProps.opt("rotateZ"));
                                } else if ("translate".equals(key)) {
                                    AnimatePropertyUtil.appendEntry(transformArray, "translateX", animProps.opt("translateX"));
                                    AnimatePropertyUtil.appendEntry(transformArray, "translateY", animProps.opt("translateY"));
                                }
                            }

                        }
                    }
                    // The transform key is written only when some component was requested.
                    if (transformArray.length() > 0) {
                        try {
                            currentProps.put("transform", transformArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // currentProps is null only when getRealData returned null, in which case the
                // cache is applied whole.
                if (currentProps != null) {
                    //生成待应用的属性
                    AnimatedProps tmp2 = new AnimatedProps(currentProps);
                    tmp2.setDirty(isDirty);
                    tmp = tmp2;
                }
            }
            applyValues(target, tmp, tag);
            if (cache != null) {
                //清除动画属性缓存
                cache.clearKeys();
            }
        }
        callback.call();
    }

    /**
     * Samples a scroll node at the offset returned by findTargetTag; an offset of 0 or below
     * applies nothing, so the view keeps whatever values it last received.
     */
    private void applyNode(T target, AnimatedNode node) {
        if (node == null) {
            return;
        }
        int scrollOffset = findTargetTag(target, node.tag, node.scrollParams);
        if (scrollOffset > 0) {
            AnimatedProps values = node.driver.sampleAt(scrollOffset);
            applyValues(target, values, node.tag);
        }
    }

    /**
     * Each frame, each tag's nodes are sampled with deltaTime. A LongKeyframeAnimator node is
     * applied on its own and ends the scan of that tag's list; FrameAnimationDriver results
     * gathered up to that point are merged and applied together, and IntKeyframeAnimator nodes are
     * not sampled here.
     */
    public void onAnimationFrame(long deltaTime) {
        UiThreadUtil.assertOnUiThread();
        for (Map.Entry<T, Map<Integer, List<AnimatedNode>>> element : animationsMap.entrySet()) {
            T target = element.getKey();
            Map<Integer, List<AnimatedNode>> animationListMap = element.getValue();

            if (target == null || animationListMap == null) {
                continue;
            }
            for (Map.Entry<Integer, List<AnimatedNode>> animationEntry : animationListMap.entrySet()) {
                int tag = animationEntry.getKey();
                List<AnimatedNode> animationList = animationEntry.getValue();

                if (animationList != null && animationList.size() > 0) {
                    List<AnimatedProps> propsList = new ArrayList<>();
                    for (AnimatedNode node : animationList) {
                        if (node.driver instanceof LongKeyframeAnimator) {
                            //instant animation
                            applyValues(target, node.driver.sampleAt(deltaTime), node.tag);
                            // Nodes after this one are not sampled this frame;
                            // FrameAnimationDriver values collected before it are still applied
                            // below, after its own.
                            break;
                        } else if (node.driver instanceof FrameAnimationDriver) {
                            //keyframe animation
                            AnimatedProps tmp = node.driver.sampleAt(deltaTime);
                            if (tmp != null && tmp.props != null) {
                                propsList.add(tmp);
                            }
                        }
                    }
                    //合并属性表
                    boolean isDirty = false;
                    JSONObject props = null;
                    // The first non-null props object becomes the accumulator and is mutated in
                    // place, later ones overwrite matching keys, so the later node in the list
                    // wins; e.g. opacity 0.2 then 0.8 yields 0.8. The result is dirty if any part
                    // is.
                    for (AnimatedProps tmp : propsList) {
                        if (tmp.props == null) {
                            continue;
                        }
                        if (tmp.isDirty()) {
                            isDirty = true;
                        }
                        if (props == null) {
                            props = tmp.props;
                            continue;
                        }
                        Iterator<String> keysIterator = tmp.props.keys();
                        while (keysIterator.hasNext()) {
                            String key = keysIterator.next();
                            try {
                                props.put(key, tmp.props.opt(key));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // With nothing collected, props stays null and applyValues then ignores it.
                    AnimatedProps tmp = new AnimatedProps(props);
                    tmp.setDirty(isDirty);
                    applyValues(target, tmp, tag);
                }
            }
        }
    }

    /**
     * 应用当前帧中的样式到结点上
     *
     * @param target 目标组件
     */
    public void applyValues(T target, AnimatedProps animatedProps, int tag) {
        // Null results from drivers or caches stop here, so setAnimatedValues never receives a
        // null props object.
        if (animatedProps == null || animatedProps.props == null) {
            return;
        }
        setAnimatedValues(target, tag, animatedProps);
    }

    /**
     * Visits every node list of every target; null targets, null maps and empty lists are skipped,
     * and a true visit result ends only the current list.
     */
    private void forEachNode(NodeVisitor<T> visitor) {
        for (Map.Entry<T, Map<Integer, List<AnimatedNode>>> element : animationsMap.entrySet()) {
            T target = element.getKey();
            Map<Integer, List<AnimatedNode>> animationListMap = element.getValue();

            if (target == null || animationListMap == null) {
                continue;
            }
            for (Map.Entry<Integer, List<AnimatedNode>> animationEntry : animationListMap.entrySet()) {
                List<AnimatedNode> animationList = animationEntry.getValue();
                if (animationList != null && animationList.size() > 0) {
                    // visitor返回true时停止遍历当前列表
                    Iterator<AnimatedNode> iterator = animationList.iterator();
                    while (iterator.hasNext() && !visitor.visit(target, iterator.next())) {
                    }
                }
            }
        }
    }

    /**
     * Pushes sampled values to the view for tag; applyValues reaches the view only through this
     * method.
     */
    public abstract void setAnimatedValues(T target, int tag, AnimatedProps animatedValue);

    /**
     * Applies a stored props table; bindAnimation calls it before creating each node.
     */
    public abstract void applyProps(final T target, int tag, JSONObject props);

    /**
     * Reads a property's current value; buildKeyframes uses it as the transition start when
     * config.startValue is null.
     */
    public abstract Object getPropValue(T target, int tag, String propName);

    /**
     * Returns an array whose first two entries are passed to TransformValue, the keyframe
     * animators and buildKeyframes.
     */
    public abstract int[] getViewBounds(T target, int tag);

    /**
     * Its result is used by applyNode as the offset to sample at, with range describing the scroll
     * binding.
     */
    public abstract int findTargetTag(T target, int currentTag, IntKeyframeAnimator.IntKeyframeRange range);

    /**
     * Event codes: 1 initial, 2 iteration and 3 final for command animations, 4 final for
     * transitions.
     */
    public abstract void onAnimationEvent(T target, int tag, int event, String prop, double value);

    /**
     * Builds a two-frame animation for config.tag, used as the property name: offset 0 holds the
     * start value and offset 1 the end value, each converted by createAnimation with TYPE_PIXEL.
     * If either value is null both frames stay empty, yet config.keyframes is still replaced.
     */
    private void buildKeyframes(T target, int tag, InterpolatedAnimationConfig config, int root, int theme) {
        if (config == null) {
            return;
        }
        String property = config.tag;
        List<Keyframe> keyframes = new ArrayList<>();

        Keyframe frm0 = new Keyframe();
        frm0.offset = 0d;
        frm0.values = new HashMap<>();

        Keyframe frm1 = new Keyframe();
        frm1.offset = 1d;
        frm1.values = new HashMap<>();

        Object oldValue = config.startValue == null ? getPropValue(target, tag, property) : config.startValue;
        Object newValue = config.endValue;
        if (oldValue != null && newValue != null) {
            ValueType from = AnimatePropertyUtil.createAnimation(property, oldValue, root, theme, ValueType.TYPE_PIXEL);
            frm0.values.put(property, from);

            ValueType to = AnimatePropertyUtil.createAnimation(property, newValue, root, theme, ValueType.TYPE_PIXEL);
            frm1.values.put(property, to);
        }

        keyframes.add(frm0);
        keyframes.add(frm1);
        config.keyframes = keyframes;
    }

    /**
     * One bound animation on a tag: type decides whether addAnimations replaces it (COMMANDS
     * only), the driver's class decides how onAnimationFrame samples it, and scrollParams, set
     * only for scroll nodes, ties it to a scroll source.
     */
    public static class AnimatedNode {
        public static final int ANIMATION_TYPE_COMMON = 0;
        public static final int ANIMATION_TYPE_COMMANDS = 2;
        public static final int ANIMATION_TYPE_SCROLL = 1;
        public static final int ANIMATION_TYPE_TRANSITION = 3;

        public int type;
        public AnimationDriver driver;
        public int tag;
        public IntKeyframeAnimator.IntKeyframeRange scrollParams;

        public AnimatedNode(int type) {
            this.type = type;
        }
    }
}
