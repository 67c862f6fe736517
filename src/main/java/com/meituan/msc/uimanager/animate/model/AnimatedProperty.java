/*
 * Lists the animatable style properties, pairing each with the value class used to interpolate it,
 * a default value, and whether a change affects layout. Callers check a name with `isSupported`
 * before calling `valueOf`, because `valueOf` throws for unknown names. The layout flag decides
 * whether interpolated props are marked dirty.
 */
package com.meituan.msc.uimanager.animate.model;

import android.graphics.Color;

import com.meituan.msc.uimanager.animate.value.ColorValue;
import com.meituan.msc.uimanager.animate.value.DoubleValue;
import com.meituan.msc.uimanager.animate.value.LengthValue;
import com.meituan.msc.uimanager.animate.value.TransformValue;
import com.meituan.msc.uimanager.animate.value.ValueType;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum AnimatedProperty {

  /**
   * `Color.TRANSPARENT` is the default for every color property.
   */
  backgroundColor("backgroundColor", ColorValue.class, Color.TRANSPARENT, false),
  opacity("opacity", DoubleValue.class, 1D, false),
  /**
   * `createDefaultTransform` runs once while the enum is initialised. Its single array is returned
   * by every `getDefaultValue` call on this constant.
   */
  transform("transform", TransformValue.class, createDefaultTransform(), false),

  borderTopColor("borderTopColor", ColorValue.class, Color.TRANSPARENT, false),
  borderLeftColor("borderLeftColor", ColorValue.class, Color.TRANSPARENT, false),
  borderBottomColor("borderBottomColor", ColorValue.class, Color.TRANSPARENT, false),
  borderRightColor("borderRightColor", ColorValue.class, Color.TRANSPARENT, false),
  /**
   * Corner radii change only drawing, so their layout flag is false.
   */
  borderTopLeftRadius("borderTopLeftRadius", LengthValue.class, 0, false),
  borderBottomLeftRadius("borderBottomLeftRadius", LengthValue.class, 0, false),
  borderTopRightRadius("borderTopRightRadius", LengthValue.class, 0, false),
  borderBottomRightRadius("borderBottomRightRadius", LengthValue.class, 0, false),

  /**
   * Border widths, padding, margins, position offsets and size are flagged as layout properties.
   */
  borderTopWidth("borderTopWidth", LengthValue.class, 0, true),
  borderLeftWidth("borderLeftWidth", LengthValue.class, 0, true),
  borderBottomWidth("borderBottomWidth", LengthValue.class, 0, true),
  borderRightWidth("borderRightWidth", LengthValue.class, 0, true),
  paddingTop("paddingTop", LengthValue.class, 0, true),
  paddingLeft("paddingLeft", LengthValue.class, 0, true),
  paddingBottom("paddingBottom", LengthValue.class, 0, true),
  paddingRight("paddingRight", LengthValue.class, 0, true),
  marginTop("marginTop", LengthValue.class, 0, true),
  marginLeft("marginLeft", LengthValue.class, 0, true),
  marginBottom("marginBottom", LengthValue.class, 0, true),
  marginRight("marginRight", LengthValue.class, 0, true),
  top("top", LengthValue.class, 0, true),
  left("left", LengthValue.class, 0, true),
  bottom("bottom", LengthValue.class, 0, true),
  right("right", LengthValue.class, 0, true),

  width("width", LengthValue.class, 0, true),
  height("height", LengthValue.class, 0, true);

  /**
   * `isSupported` searches this list rather than the constants. A constant whose name is missing
   * here counts as unsupported, and its layout flag is then ignored by `interpolate` and
   * `AnimatedPropsSet.isDirty`.
   */
  public static List<String> SUPPORTED_NAMES = Arrays.asList(
      "backgroundColor",
      "opacity",
      "transform",

      "borderTopColor",
      "borderLeftColor",
      "borderBottomColor",
      "borderRightColor",
      "borderTopLeftRadius",
      "borderBottomLeftRadius",
      "borderTopRightRadius",
      "borderBottomRightRadius",

      "borderTopWidth",
      "borderLeftWidth",
      "borderBottomWidth",
      "borderRightWidth",
      "paddingTop",
      "paddingLeft",
      "paddingBottom",
      "paddingRight",
      "marginTop",
      "marginLeft",
      "marginBottom",
      "marginRight",
      "top",
      "left",
      "bottom",
      "right",
      "width",
      "height");
  private final String name;
  private final Class<? extends ValueType> valueType;
  /**
   * Holds an Integer, a Double or a JSONArray depending on the constant.
   */
  private final Object defaultValue;
  private final boolean layoutProperty;

  public String getName() {
    return name;
  }

  public Object getDefaultValue() {
    return defaultValue;
  }

  public boolean isLayoutProperty() {
    return layoutProperty;
  }

  public Class<? extends ValueType> getValueType() {
    return valueType;
  }

  /**
   * Exact, case-sensitive match against the name list.
   */
  public static boolean isSupported(String str) {
    return SUPPORTED_NAMES.contains(str);
  }

  AnimatedProperty(String name, Class<? extends ValueType> valueType, Object defaultValue, boolean layoutProperty) {
    this.name = name;
    this.valueType = valueType;
    this.defaultValue = defaultValue;
    this.layoutProperty = layoutProperty;
  }

  /**
   * Each call builds a new array of seven single-key objects, in this order: scaleX and scaleY at
   * 1, then translateX, translateY, rotateX, rotateY and rotateZ at 0.
   */
  public static JSONArray createDefaultTransform() {
    JSONArray defaultTransform = new JSONArray();
    try {
      String scaleX = "scaleX";
      JSONObject scaleXValue = new JSONObject();
      scaleXValue.put(scaleX, 1);
      defaultTransform.put(scaleXValue);

      String scaleY = "scaleY";
      JSONObject scaleYValue = new JSONObject();
      scaleYValue.put(scaleY, 1);
      defaultTransform.put(scaleYValue);

      String translateX = "translateX";
      JSONObject translateXValue = new JSONObject();
      translateXValue.put(translateX, 0);
      defaultTransform.put(translateXValue);

      String translateY = "translateY";
      JSONObject translateYValue = new JSONObject();
      translateYValue.put(translateY, 0);
      defaultTransform.put(translateYValue);

      String rotateX = "rotateX";
      JSONObject rotateXValue = new JSONObject();
      rotateXValue.put(rotateX, 0);
      defaultTransform.put(rotateXValue);

      String rotateY = "rotateY";
      JSONObject rotateYValue = new JSONObject();
      rotateYValue.put(rotateY, 0);
      defaultTransform.put(rotateYValue);

      String rotateZ = "rotateZ";
      JSONObject rotateZValue = new JSONObject();
      rotateZValue.put(rotateZ, 0);
      defaultTransform.put(rotateZValue);
    } catch (JSONException e) {
      // On failure the array keeps only the entries added before it.
      e.printStackTrace();
    }
    return defaultTransform;
  }

}
