/*
 * Splits each style update for a view into plain style, CSS-like transitions and keyframe
 * animations, and applies them through UI blocks. enqueueAnimate removes the properties a
 * transition will animate, queues the remaining style for immediate application, and stores
 * transform and animateList in a PendingUpdate. flushPendingUpdates then reads transition start
 * values from the current layout and queues the transitions. After that, it either updates the
 * view directly or diffs the keyframe configs against the ones last applied. Per-tag maps carry
 * state across batches, while animatedTags and pendingUpdates are cleared on every flush, so each
 * batch of enqueue calls needs one flush.
 */
package com.meituan.msc.uimanager.animate.manager;

import android.text.TextUtils;

import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.uimanager.animate.AnimationModule;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.UIBlock;
import com.meituan.msc.uimanager.animate.value.ValueType;
import com.meituan.msc.uimanager.animate.model.AnimatedProperty;
import com.meituan.msc.uimanager.animate.model.AnimationConfig;
import com.meituan.msc.uimanager.animate.model.InterpolatedAnimationConfig;
import com.meituan.msc.uimanager.animate.model.Keyframe;
import com.meituan.msc.uimanager.animate.property.AnimatePropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnimateManager {
  // 记录上一次的layout值，为下一次的动画做准备
  private final Map<Integer, JSONObject> styleCache = new HashMap<>();
  /**
   * Keyframe configs last sent to the animation module per tag; the next animateList is compared
   * against these to decide whether animations restart.
   */
  private final Map<Integer, List<AnimationConfig>> animateConfigs = new HashMap<>();
  // 保存Transition的快照属性
  private final Map<Integer, List<InterpolatedAnimationConfig>> transitionConfigs = new HashMap<>();
  /**
   * Transition configs missing from the newest transitionList of a tag; flushTransitions consumes
   * the entry once.
   */
  private final Map<Integer, List<InterpolatedAnimationConfig>> removedTransitions= new HashMap<>();
  /**
   * Transition configs whose property appeared in the latest update, with endValue already set;
   * flushTransitions consumes the entry once and fills in startValue.
   */
  private final Map<Integer, List<InterpolatedAnimationConfig>> activeTransitions = new HashMap<>();

  private final List<PendingUpdate> pendingUpdates = new ArrayList<>();
  /**
   * A tag can be added twice in one batch; the second flushTransitions call finds the active and
   * removed entries already taken and queues nothing.
   */
  private final List<Integer> animatedTags = new ArrayList<>();

  private final ReactContext reactContext;
  private final AnimationModule animationModule;

  /**
   * The fields are assigned before the null check, but construction still fails with
   * RuntimeException if either argument is null.
   */
  public AnimateManager(ReactContext reactContext, AnimationModule animationModule) {
    this.reactContext = reactContext;
    this.animationModule = animationModule;
    if (reactContext == null || animationModule == null) {
      throw new RuntimeException("reactContext or animationModule should not be null!!");
    }
  }

  public void enqueueAnimate(int tag, String name, JSONObject property) {
    // Transitioned properties are taken out so they are not applied instantly. For example, with a
    // stored config for opacity and an update {opacity: 0.5}, opacity is removed here and later
    // animated from its current layout value to 0.5.
    Set<String> animateProps = collectTransitionProps(tag, property);
    if (animateProps != null && animateProps.size() > 0) {
      animatedTags.add(tag);
      for (String key: animateProps) {
        property.remove(key);
      }
    } else if (property.has("transitionList")) {
      animatedTags.add(tag);
    }
    dispatchStyle(tag, property);
    JSONObject props = new JSONObject();
    try {
      // transform and animateList are moved out of property, so property ends up holding only the
      // rest of the style, which becomes fullProps.
      for (String animKey : PendingUpdate.ANIMATE_KEYS) {
        if (property.has(animKey)) {
          Object animProp = property.remove(animKey);
          if (animProp != null) {
            props.put(animKey, animProp);
          }
        }
      }
      // Updates carrying neither key queue nothing beyond the dispatched style.
      if (props.length() > 0) {
        pendingUpdates.add(new PendingUpdate(tag, name, props, property));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  // 刷新动画effect
  public void flushPendingUpdates() {
    // Transitions run first, so their start values are read from the layout as it stands at flush
    // time.
    for (int tag : animatedTags) {
      flushTransitions(tag);
    }
    for (PendingUpdate pendingUpdate : pendingUpdates) {
      if (pendingUpdate == null && pendingUpdate.props == null) {
        continue;
      }
      // Without animateList, the update only carries transform, which goes through the normal view
      // update path.
      if (!pendingUpdate.props.has("animateList")) {
        // 似乎需要转成native的map
        reactContext.getUIManagerModule().getUIImplementation().updateView(pendingUpdate.viewTag,
            pendingUpdate.eventName, new MSCReadableMap(pendingUpdate.props));
        continue;
      }
      JSONArray array = pendingUpdate.props.optJSONArray("animateList");
      if (array == null) {
        continue;
      }
      applyAnimateList(array, pendingUpdate.viewTag, pendingUpdate.fullProps);
    }
    animatedTags.clear();
    pendingUpdates.clear();
  }

  private void applyAnimateList(JSONArray array, final int viewTag, JSONObject props) {
    // cache style，先锁定当下style状态，在下次合并layout时作为样式缓存
    final JSONObject styles = mergeCachedStyle(viewTag, props);
    final ShadowNode node = reactContext.getUIImplementation().resolveShadowNode(viewTag);
    if (node == null) {
      return;
    }
    List<AnimationConfig> caches = animateConfigs.get(viewTag);
    final List<AnimationConfig> configs = parseAnimateConfigs(array, node.getScreenWidth(), node.getScreenHeight());
    // On the first list for a tag, or when the number of animations changes, the view styles are
    // written and every animation restarts.
    if (caches == null || configs.size() != caches.size()) {
      animateConfigs.put(viewTag, configs);
      reactContext.getUIManagerModule().addUIBlock(new UIBlock() {
        @Override
        public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
          AnimatePropertyUtil.putViewStyles(nativeViewHierarchyManager, viewTag, styles);
          animationModule.applyAnimations(nativeViewHierarchyManager, viewTag, configs, styles);
        }
      });
      return;
    }
    boolean shouldNotify = false;
    // Index i of the new list is compared with index i of the cached list. A change in any listed
    // attribute restarts all animations. For example, duration 300 to 500 queues applyAnimations
    // again, without putViewStyles.
    for (int i = 0; i < configs.size(); i++) {
      AnimationConfig cache = caches.get(i);
      AnimationConfig config = configs.get(i);
      boolean differentAttr = !(
          TextUtils.equals(cache.propertyName, config.propertyName) &&
          TextUtils.equals(cache.fillMode, config.fillMode) &&
          cache.direction == config.direction &&
          cache.duration == config.duration &&
          cache.delay == config.delay &&
          cache.iterationCount == config.iterationCount &&
          AnimationConfig.objectsEqual(cache.timing, config.timing));
      if (differentAttr) {
        shouldNotify = true;
        break;
      }
      // A playState-only change queues no UI block; it updates in place the cached config object,
      // which is the same instance earlier passed to applyAnimations.
      if (!TextUtils.equals(cache.playState, config.playState)) {
        cache.playState = config.playState;
      }
    }
    if (shouldNotify) {
      animateConfigs.put(viewTag, configs);
      reactContext.getUIManagerModule().addUIBlock(new UIBlock() {
        @Override
        public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
          animationModule.applyAnimations(nativeViewHierarchyManager, viewTag, configs, styles);
        }
      });
    }
  }

  /**
   * Returns the property names to animate. It returns null on the first transitionList seen for a
   * tag, and an empty set when the tag has no stored configs.
   */
  private Set<String> collectTransitionProps(int viewTag, JSONObject props) {
    JSONArray transitionList = props.optJSONArray("transitionList");
    List<InterpolatedAnimationConfig> configs = null;
    if (transitionList != null) {
      // The first transitionList only registers configs, so that update's properties apply without
      // animating.
      if (!transitionConfigs.containsKey(viewTag)) {
        configs = parseTransitionConfigs(transitionList);
        transitionConfigs.put(viewTag, configs);
        return null;
      }
      List<InterpolatedAnimationConfig> removedTrans = new ArrayList<>();
      List<InterpolatedAnimationConfig> prevConfigs = transitionConfigs.get(viewTag);
      configs = parseTransitionConfigs(transitionList);
      List<String> props2 = new ArrayList<>();
      for (InterpolatedAnimationConfig config: configs) {
        props2.add(config.tag);
      }
      // Previous configs whose property is absent from the new list are recorded as removed.
      for (InterpolatedAnimationConfig config: prevConfigs) {
        if (props2.contains(config.tag)) {
          continue;
        }
        removedTrans.add(config);
      }
      transitionConfigs.put(viewTag, configs);
      removedTransitions.put(viewTag, removedTrans);
    }
    Set<String> set = new HashSet<>();
    // When props carry no transitionList, the configs stored earlier for the tag are matched
    // against them.
    List<InterpolatedAnimationConfig> animConfigs = transitionConfigs.get(viewTag);
    if (animConfigs == null) {
      return set;
    }
    List<InterpolatedAnimationConfig> activeTrans = new ArrayList<>();
    for (InterpolatedAnimationConfig config: animConfigs) {
      // A config matches when its property name is present in props. Because "all" expands to
      // every AnimatedProperty name, any of those properties matches.
      if (props.has(config.tag)) {
        config.endValue = props.opt(config.tag);
        set.add(config.tag);
        activeTrans.add(config);
      }
    }
    // The active entry is only overwritten when something matched, so an unflushed earlier list
    // survives an update with no matching properties.
    if (activeTrans.size() > 0) {
      activeTransitions.put(viewTag, activeTrans);
    }
    return set;
  }

  // 当flush时同步刷新的属性，在flushPendingUpdate中，需要获取当前样式作为startValue
  private void flushTransitions(final int viewTag) {
    List<InterpolatedAnimationConfig> configs = transitionConfigs.get(viewTag);
    if (configs == null) {
      return;
    }
    ShadowNode node = reactContext.getUIImplementation().resolveShadowNode(viewTag);
    if (node == null) {
      return;
    }
    // remove consumes both per-tag entries, so each transition change is applied once.
    final List<InterpolatedAnimationConfig> active = activeTransitions.remove(viewTag);
    final List<InterpolatedAnimationConfig> removed = removedTransitions.remove(viewTag);
    if (active != null) {
      for (InterpolatedAnimationConfig config : active) {
        // The start value is the property's current layout value read at flush time, paired with
        // the endValue set in collectTransitionProps.
        config.startValue = AnimatePropertyUtil.getLayoutValue(reactContext, viewTag, config.tag);
      }
    }
    if ((active != null && active.size() > 0) || (removed != null && removed.size() > 0)) {
      reactContext.getUIManagerModule().addUIBlock(new UIBlock() {
                                            @Override
                                            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                                              animationModule.applyTransitions(nativeViewHierarchyManager, viewTag, removed, active);
                                            }
                                          }
      );
    }
  }

  /**
   * Earlier cached keys fill only the gaps, so new values win. For example, cached {opacity: 0.5,
   * width: 100} with props {width: 200} gives {width: 200, opacity: 0.5}. Layout styles are added
   * to that object, and the same object is cached and returned.
   */
  private JSONObject mergeCachedStyle(int tag, JSONObject props) {
    JSONObject cached = styleCache.get(tag);
    if (cached != null) {
      Iterator<String> iterator = cached.keys();
      while (iterator.hasNext()) {
        try {
          String key = iterator.next();
          if (!props.has(key)) {
            props.put(key, cached.opt(key));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    AnimatePropertyUtil.putLayoutStyles(reactContext, tag, props);
    styleCache.put(tag, props);
    return props;
  }

  /**
   * The JSONObject is captured by reference and is only read when the UI block executes.
   */
  private void dispatchStyle(final int tag, final JSONObject props) {
    reactContext.getUIManagerModule().addUIBlock(new UIBlock() {
      @Override
      public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
        animationModule.applyStyle(nativeViewHierarchyManager, tag, props);
      }
    });
  }

  /**
   * width and height are the node's screen size and are passed to createAnimation for resolving
   * each keyframe value.
   */
  private List<AnimationConfig> parseAnimateConfigs(JSONArray animateList, int width, int height) {
    List<AnimationConfig> list = new ArrayList<>();
    for (int i = 0; i < animateList.length(); i++) {
      AnimationConfig config = new AnimationConfig();
      JSONObject animateObj = animateList.optJSONObject(i);
      config.propertyName = animateObj.optString("animationName");
      config.direction = animateObj.optInt("direction");
      config.fillMode = animateObj.optString("fillMode");
      config.playState = animateObj.optString("playState");
      config.duration = animateObj.optDouble("duration");
      config.delay = animateObj.optDouble("delay");
      config.iterationCount = animateObj.optDouble("iterationCount");
      config.tag = animateObj.optString("property");
      config.timing = parseTimingFunction(animateObj);
      JSONArray keyframes = animateObj.optJSONArray("keyframes");
      // keyframes stays unset when the list is absent or empty.
      if (keyframes != null && keyframes.length() > 0) {
        config.keyframes = new ArrayList<>();
        for (int j = 0; j < keyframes.length(); j++) {
          JSONObject keyframesObj = keyframes.optJSONObject(j);
          if (keyframesObj == null) {
            continue;
          }
          Keyframe keyframe = new Keyframe();
          keyframe.offset = keyframesObj.optDouble("key");
          JSONArray property = keyframesObj.optJSONArray("properties");
          // A keyframe without a properties array is not added to the list.
          if (property != null) {
            keyframe.values = new HashMap<>();
            for (int k = 0; k < property.length(); k++) {
              JSONObject kproperty = property.optJSONObject(k);
              if (kproperty == null) {
                continue;
              }
              ValueType animation = AnimatePropertyUtil.createAnimation(kproperty.optString("property"), kproperty.opt("value"), width, height, ValueType.TYPE_ANY);
              if (animation != null) {
                // Values are keyed by property name, so a repeated property in one keyframe keeps
                // the last value.
                keyframe.values.put(animation.property.getName(), animation);
              }
            }
            config.keyframes.add(keyframe);
          }
        }
      }
      list.add(config);
    }
    return list;
  }

  /**
   * Builds one config per property named by each entry, and skips entries whose property is
   * missing.
   */
  private List<InterpolatedAnimationConfig> parseTransitionConfigs(JSONArray transitionList) {
    List<InterpolatedAnimationConfig> list = new ArrayList<>();
    for (int i = 0; i < transitionList.length(); i++) {
      JSONObject animateObj = transitionList.optJSONObject(i);
      Object propertyName = animateObj.opt("property");
      if (propertyName == null) {
        continue;
      }
      List<String> properties = null;
      if (propertyName instanceof String) {
        String property = (String) propertyName;
        // "all" expands to every AnimatedProperty name, "none" contributes no configs, and an
        // array adds each element. Any other value type leaves properties null and the entry is
        // skipped.
        if ("all".equals(property)) {
          properties = new ArrayList<>();
          for (AnimatedProperty prop: AnimatedProperty.values()) {
            properties.add(prop.name());
          }
        } else if ("none".equals(property)) {
          properties = new ArrayList<>();
        } else {
          properties = new ArrayList<>();
          properties.add(property);
        }
      } else if (propertyName instanceof JSONArray) {
        properties = new ArrayList<>();
        JSONArray array = (JSONArray) propertyName;
        for (int j = 0; j < array.length(); j++) {
          properties.add(array.optString(j));
        }
      }
      if (properties != null) {
        int direction = animateObj.optInt("direction");
        String fillMode = animateObj.optString("fillMode");
        String playState = animateObj.optString("playState");
        double duration = animateObj.optDouble("duration");
        double delay = animateObj.optDouble("delay");
        double iterationCount = animateObj.optDouble("iterationCount");
        AnimationConfig.TimingFunction timingFunction = parseTimingFunction(animateObj);
        for (String property: properties) {
          InterpolatedAnimationConfig config = new InterpolatedAnimationConfig();
          config.direction = direction;
          config.fillMode = fillMode;
          config.playState = playState;
          config.duration = duration;
          config.delay = delay;
          config.iterationCount = iterationCount;
          config.tag = property;
          // Every config built from one entry shares the same TimingFunction instance.
          config.timing = timingFunction;
          list.add(config);
        }
      }
    }
    return list;
  }

  /**
   * Returns null when animateFunction is absent. Types other than cubicBezier and steps set only
   * the type.
   */
  private AnimationConfig.TimingFunction parseTimingFunction(JSONObject animateObj) {
    AnimationConfig.TimingFunction timing = null;
    JSONObject animateFunction = animateObj.optJSONObject("animateFunction");
    if (animateFunction != null) {
      timing = new AnimationConfig.TimingFunction();
      String type = animateFunction.optString("type");
      timing.type = type;
      if ("cubicBezier".equals(type)) {
        timing.x1 = animateFunction.optDouble("x1");
        timing.y1 = animateFunction.optDouble("y1");
        timing.x2 = animateFunction.optDouble("x2");
        timing.y2 = animateFunction.optDouble("y2");
      } else if ("steps".equals(type)) {
        timing.steps = animateFunction.optInt("steps");
        timing.jumpTerm = animateFunction.optString("stepPosition");
      }
    }
    return timing;
  }

  public static class PendingUpdate {
    /**
     * The keys enqueueAnimate moves out of the incoming style into props.
     */
    public static final String[] ANIMATE_KEYS = {"transform", "animateList"};
    public int viewTag;
    public String eventName;
    // animateList, transform
    public JSONObject props;
    /**
     * The style left after those keys are removed; applyAnimateList merges it with the cached
     * style.
     */
    public JSONObject fullProps;

    public PendingUpdate(int viewTag, String name, JSONObject props, JSONObject fullProps) {
      this.viewTag = viewTag;
      this.eventName = name;
      this.props = props;
      this.fullProps = fullProps;
    }
  }
}
