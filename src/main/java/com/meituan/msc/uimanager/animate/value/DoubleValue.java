/*
 * Animates a single double: parse converts input with the property's default as fallback, and
 * evaluate blends linearly toward endValue.
 */
package com.meituan.msc.uimanager.animate.value;

import com.meituan.msc.mmpviews.style.DynamicValueConverter;

public class DoubleValue extends ValueType {

  @Override
  public Object parse(Object startValue, int width, int height, int valueType) {
    return parseDouble(startValue, width, height, valueType);
  }

  @Override
  public Object evaluate(Object startValue, float fraction) {
    return interpolateDouble((Double) startValue, fraction);
  }

  public Double parseDouble(Object value, int width, int height, int valueType) {
    // Reads property, so it depends on init having assigned property, which init does before
    // calling parse.
    return DynamicValueConverter.objectToDoubleOr(value, (Double) property.getDefaultValue());
  }

  public Double interpolateDouble(Double startValue, float fraction) {
    // Returns null when either end is missing.
    if (startValue != null && endValue != null) {
      return lerp(startValue, (Double) endValue, fraction);
    }
    return null;
  }
}
