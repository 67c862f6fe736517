/*
 * Animates transforms. parse takes an array of one-key objects, such as those KeyframeAnimator
 * builds from transform properties, and folds them into one map of seven axis values: rotate is
 * aliased to rotateZ, scale and translate split into X and Y parts, and missing axes are filled
 * with identity defaults. evaluate blends each axis present in both start and end maps and returns
 * an array of one-key objects in the end map's key order. Translations resolve against the given
 * width or height; angles and scales go through helper converters.
 */
package com.meituan.msc.uimanager.animate.value;

import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.AngleUtil;
import com.meituan.msc.uimanager.animate.property.AnimatePropertyUtil;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransformValue extends ValueType<JSONArray, Map<String, Double>, JSONArray> {

  /**
   * Keys that KeyframeAnimator routes into the merged transform value instead of parsing each one
   * on its own.
   */
  public static List<String> TRANSFORM_PROPERTIES = Arrays.asList("rotateX", "rotateY", "rotate", "rotateZ",
      "scale", "scaleX", "scaleY", "translate", "translateX", "translateY");
  /**
   * Identity value per axis; insertion order sets the order in which fillDefaults adds missing
   * keys.
   */
  private static final Map<String, Double> DEFAULT_TRANSFORMS = new LinkedHashMap<>();

  static {
    DEFAULT_TRANSFORMS.put("scaleX", 1.0);
    DEFAULT_TRANSFORMS.put("scaleY", 1.0);
    DEFAULT_TRANSFORMS.put("rotateX", 0.0);
    DEFAULT_TRANSFORMS.put("rotateY", 0.0);
    DEFAULT_TRANSFORMS.put("rotateZ", 0.0);
    DEFAULT_TRANSFORMS.put("translateX", 0.0);
    DEFAULT_TRANSFORMS.put("translateY", 0.0);
  }

  @Override
  public Map<String, Double> parse(JSONArray jsonArray, int pWidth, int pHeight, int valueType) {
    Map<String, Double> transform = new LinkedHashMap<>();
    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject opt = jsonArray.optJSONObject(i);
      // Only the first key of each entry is read; a later entry for the same axis overwrites an
      // earlier one.
      String next = opt.keys().next();
      if ("rotateX".equals(next)) {
        transform.put(next, resolveAngle(opt.opt(next), valueType));
      } else if ("rotateY".equals(next)) {
        transform.put(next, resolveAngle(opt.opt(next), valueType));
      } else if ("rotate".equals(next) || "rotateZ".equals(next)) {
        transform.put("rotateZ", resolveAngle(opt.opt(next), valueType));
      } else if ("scale".equals(next)) {
        Object scale = opt.opt("scale");
        // A number scales both axes and a two-element array sets X and Y; other shapes, or arrays
        // of other lengths, set neither, so the defaults apply.
        if (scale instanceof Number) {
          Object value = opt.opt(next);
          transform.put("scaleX", resolveScale(value));
          transform.put("scaleY", resolveScale(value));
        } else if (scale instanceof JSONArray) {
          // 2 values
          JSONArray array = opt.optJSONArray(next);
          if (array != null && array.length() == 2) {
            transform.put("scaleX", resolveScale(array.opt(0)));
            transform.put("scaleY", resolveScale(array.opt(1)));
          }
        }
      } else if ("scaleX".equals(next)) {
        transform.put(next, resolveScale(opt.opt(next)));
      } else if ("scaleY".equals(next)) {
        transform.put(next, resolveScale(opt.opt(next)));
      } else if ("translate".equals(next)) {
        JSONArray array = opt.optJSONArray(next);
        if (array != null) {
          // X resolves against width and Y against height; a missing second element reaches
          // resolveValue as null.
          transform.put("translateX", resolveValue(array.opt(0), pWidth, valueType));
          transform.put("translateY", resolveValue(array.opt(1), pHeight, valueType));
        }
      } else if ("translateX".equals(next)) {
        transform.put(next, resolveValue(opt.opt(next), pWidth, valueType));
      } else if ("translateY".equals(next)) {
        transform.put(next, resolveValue(opt.opt(next), pHeight, valueType));
      }
    }
    // Filling defaults gives start and end maps the same seven keys, so evaluate emits every axis.
    fillDefaults(transform);
    return transform;
  }

  public double resolveValue(Object value, int base, int valueType) {
    if (valueType == ValueType.TYPE_NUMBER) {
      if (value instanceof String) {
        String valueStr = (String) value;
        if (valueStr.endsWith("%")) {
          // For example 50% with base 200 gives 100.
          return Float.parseFloat(valueStr.substring(0, valueStr.length() - 1)) / 100 * base;
        }
      }
      return DynamicValueConverter.objectToPx(value);
    }
    return AnimatePropertyUtil.toPixels(value, base);
  }

  public double resolveAngle(Object value, int valueType) {
    if (valueType == ValueType.TYPE_NUMBER) {
      // In number mode a non-numeric value counts as 0 before angle conversion.
      return AngleUtil.convertAngle(toDouble(value, 0));
    }
    return AnimatePropertyUtil.parseAngle(value);
  }

  public double resolveScale(Object value) {
    // Missing or non-numeric scales default to 1.
    return toDouble(value, 1);
  }

  @Override
  public JSONArray evaluate(Map<String, Double> startValue, float fraction) {
    if (startValue == null) {
      return null;
    }
    JSONArray transformList = new JSONArray();
    Set<String> transformKeys = endValue.keySet();
    for (String key : transformKeys) {
      if (startValue.containsKey(key)) {
        // For example scaleX 1 to 2 at 0.5 gives an object holding scaleX 1.5.
        transformList.put(createJson(key,
            lerp(startValue.get(key), endValue.get(key), fraction)));
      }
    }
    return transformList;
  }

  private void fillDefaults(Map<String, Double> transform) {
    if (transform == null) {
      return;
    }
    for (String key : DEFAULT_TRANSFORMS.keySet()) {
      if (transform.containsKey(key)) {
        continue;
      }
      transform.put(key, DEFAULT_TRANSFORMS.get(key));
    }
  }

  private JSONObject createJson(String key, Double value) {
    JSONObject object = new JSONObject();
    try {
      // If put throws, the error is printed and the object is returned without the key.
      object.put(key, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return object;
  }

  /**
   * Same rules as the driver's offset parser, but falls back to a caller-given default instead of
   * null.
   */
  private double toDouble(Object o, double def) {
    if (o instanceof String) {
      try {
        return Double.parseDouble((String) o);
      } catch (NumberFormatException e) {
        return def;
      }
    } else if (o instanceof Number) {
      return ((Number) o).doubleValue();
    }
    return def;
  }
}
