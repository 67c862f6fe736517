/*
 * Base for keyframe drivers: turns a bridge array of keyframe maps into Keyframe objects and hands
 * each consecutive pair to the subclass's addSegment, which decides how a segment is measured, in
 * time frames or integer values. Parsing must run on the UI thread and fills the frames list in
 * input order. Each frame's properties become ValueType objects, with all transform parts merged
 * into one transform value, and the target frame's timing name becomes a cubic-bezier easing
 * through getEasing.
 */
package com.meituan.msc.uimanager.animate.driver;

import android.text.TextUtils;

import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.uimanager.animate.value.TransformValue;
import com.meituan.msc.uimanager.animate.value.ValueType;
import com.meituan.msc.uimanager.animate.model.AnimatedProperty;
import com.meituan.msc.uimanager.animate.model.Keyframe;
import com.meituan.msc.uimanager.animate.property.AnimatePropertyUtil;
import com.meituan.msc.uimanager.animate.property.CubicBezierEasing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关键帧动画Driver
 *
 * @param <T> value类型
 */
public abstract class KeyframeAnimator<T> extends AnimationDriver<T> {
  /**
   * Parsed keyframes in input order with null entries skipped; getFrames hands out this same list.
   */
  private List<Keyframe> frames = new ArrayList<>();

  protected void parseKeyframes(ReadableArray array, double duration, int bW, int bH) {
    UiThreadUtil.assertOnUiThread();
    Keyframe pre = null;
    // The count includes null entries, so default offsets are spaced by index in the raw array.
    final int count = array.size();
    for (int i = 0; i < array.size(); i++) {
      ReadableMap map = array.getMap(i);
      if (map != null) {
        Keyframe next = parseFrame(map, bW, bH);
        if (next.offset == null) {
          // A frame without a usable offset gets index / (count - 1). With 4 frames, index 2 gets
          // about 0.67 and the last frame gets 1.
          next.offset = count > 1 ? 1.0 / (count - 1) * i : 0;
        }
        frames.add(next);
        if (pre != null) {
          // Segment length in ms is the offset gap times the total duration, at least 30: offsets
          // 0 and 0.02 over 1000 ms give 20, raised to 30.
          double segmentDuration = Math.max((next.offset - pre.offset) * duration, 30);
          addSegment(pre, next, segmentDuration, false);
        }
        pre = next;
      }
    }
    // Checks the raw size, so a one-entry array whose entry is null adds nothing because pre stays
    // null.
    if (array.size() == 1 && pre != null) {
      // if has only one key frame, we should add a fake segment to apply its values
      // the duration is simply set to 30ms
      addSegment(pre, pre, 30, true);
    }
  }

  private Keyframe parseFrame(ReadableMap frame, int bW, int bH) {
    Keyframe keyframe = new Keyframe();
    keyframe.values = new HashMap<>();
    // Reads the raw JSON behind the map, so the cast requires an MSCReadableMap.
    JSONObject data = ((MSCReadableMap) frame).getRealData();
    JSONArray transforms = new JSONArray();
    Iterator<String> propertiesIterator = data.keys();
    while (propertiesIterator.hasNext()) {
      String key = propertiesIterator.next();
      if ("offset".equals(key)) {
        keyframe.offset = toDouble(data.opt(key));
      } else if ("ease".endsWith(key)) {
        keyframe.timing = data.optString(key);
        // An empty timing becomes linear, which getEasing maps to null.
        if (TextUtils.isEmpty(keyframe.timing)) {
          keyframe.timing = "linear";
        }
      } else if (TransformValue.TRANSFORM_PROPERTIES.contains(key)) {
        // transform属性需要合并
        JSONObject object = new JSONObject();
        try {
          // Each transform key is wrapped in its own one-key object, the shape
          // TransformValue.parse reads.
          object.put(key, data.opt(key));
        } catch (JSONException e) {
          e.printStackTrace();
        }
        transforms.put(object);
      } else {
        // Every other key is parsed as a number-mode value; keys that yield null are dropped.
        ValueType value = AnimatePropertyUtil.createAnimation(key, data.opt(key), bW, bH, ValueType.TYPE_NUMBER);
        if (value != null) {
          keyframe.values.put(key, value);
        }
      }
    }
    if (transforms.length() > 0) {
      // 合并下
      ValueType value = AnimatePropertyUtil.createAnimation(AnimatedProperty.transform.getName(), transforms, bW, bH, ValueType.TYPE_NUMBER);
      if (value != null) {
        keyframe.values.put(AnimatedProperty.transform.getName(), value);
      }
    }
    return keyframe;
  }

  /**
   * Returns null for non-numeric strings and other types, which leaves the offset to the
   * index-based default.
   */
  private Double toDouble(Object o) {
    if (o instanceof String) {
      try {
        return Double.parseDouble((String) o);
      } catch (NumberFormatException e) {
        return null;
      }
    } else if (o instanceof Number) {
      return ((Number) o).doubleValue();
    }
    return null;
  }

  public List<Keyframe> getFrames() {
    return frames;
  }

  public abstract void addSegment(Keyframe from, Keyframe to, double duration, boolean onlyOneKeyframe);

  /**
   * Known CSS timing names map to their cubic-bezier control points, and ease-in_out is accepted
   * as an alias of ease-in-out. Any other name, including linear and null, returns null.
   */
  public CubicBezierEasing getEasing(String timing) {
    if ("ease".equals(timing)) {
      return new CubicBezierEasing(0.25, 0.1, 0.25, 1);
    }
    if ("ease-in".equals(timing)) {
      return new CubicBezierEasing(0.42, 0.0, 1.0, 1.0);
    }
    if ("ease-out".equals(timing)) {
      return new CubicBezierEasing(0.0, 0.0, 0.58, 1.0);
    }
    if ("ease-in-out".equals(timing) || "ease-in_out".equals(timing)) {
      return new CubicBezierEasing(0.42, 0.0, 0.58, 1.0);
    }
    return null;
  }
}
