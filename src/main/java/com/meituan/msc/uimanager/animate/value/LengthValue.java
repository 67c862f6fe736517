/*
 * Animates lengths that are fixed pixels, percentages or auto. Parsing depends on the value-type
 * mode; the mode from the latest parse, normally the end value set by init, is kept in a field and
 * decides during interpolation whether border widths and radii are converted to display pixels.
 * Fixed lengths interpolate to a number, percentages to a percent string and auto to the string
 * auto.
 */
package com.meituan.msc.uimanager.animate.value;

import com.meituan.msc.mmpviews.length.Length;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.animate.model.AnimatedProperty;

public class LengthValue extends ValueType {
  /**
   * Written by every parseLength call and read by interpolateLength.
   */
  private int valueType;

  @Override
  public Object parse(Object startValue, int width, int height, int valueType) {
    return parseLength(startValue, width, height, valueType);
  }

  @Override
  public Object evaluate(Object startValue, float fraction) {
    return interpolateLength((Length) startValue, fraction);
  }

  public Length parseLength(Object startValue, int width, int height, int valueType) {
    this.valueType = valueType;
    if (valueType == TYPE_ANY) {
      // Any-type input goes through toLength, which keeps plain numbers unconverted.
      return toLength(startValue);
    }
    if (valueType == TYPE_NUMBER) {
      if (startValue instanceof String) {
        String s = (String) startValue;
        // A string like 50% becomes Percent 0.5; a malformed number throws NumberFormatException.
        if (s.endsWith("%")) {
          String number = s.substring(0, s.length() - 1);
          return new Length(Length.LengthUnit.Percent, Float.parseFloat(number) / 100);
        }
      }
      // Other number-mode inputs go through px conversion and then to physical pixels.
      double pixel = DynamicValueConverter.objectToPx(startValue);
      return new Length(Length.LengthUnit.Fixed, PixelUtil.toPhysicalPixel((float) pixel));
    }
    if (valueType == TYPE_PIXEL) {
      if (startValue instanceof String) {
        String s = (String) startValue;
        if (s.endsWith("%")) {
          String number = s.substring(0, s.length() - 1);
          return new Length(Length.LengthUnit.Percent, Float.parseFloat(number) / 100);
        }
        if (s.endsWith("px")) {
          String number = s.substring(0, s.length() - 2);
          return new Length(Length.LengthUnit.Fixed, PixelUtil.toPhysicalPixel(Float.parseFloat(number)));
        }
      } else if (startValue instanceof Number) {
        // Plain numbers in pixel mode are kept as-is, unlike strings such as 12px, which are
        // converted to physical pixels.
        return new Length(Length.LengthUnit.Fixed, ((Number) startValue).floatValue());
      }
    }
    // Anything unmatched, such as a unitless string in pixel mode, becomes Auto.
    return new Length(Length.LengthUnit.Auto);
  }

  public Object interpolateLength(Length startValue, float fraction) {
    if (startValue != null && endValue != null) {
      if (startValue.getUnit() != ((Length) endValue).getUnit()) {
        // Start and end must share a unit; mixing, for example, Fixed and Percent throws.
        throw new RuntimeException("length type must be same!!!");
      }
      if (((Length) endValue).getUnit() == Length.LengthUnit.Fixed) {
        double ret = lerp(startValue.getValue(), ((Length) endValue).getValue(), fraction);
        if (this.valueType == ValueType.TYPE_ANY) {
          if (property == AnimatedProperty.borderLeftWidth || property == AnimatedProperty.borderTopWidth || property == AnimatedProperty.borderRightWidth
              || property == AnimatedProperty.borderBottomWidth || property == AnimatedProperty.borderTopLeftRadius || property == AnimatedProperty.borderTopRightRadius
              || property == AnimatedProperty.borderBottomLeftRadius || property == AnimatedProperty.borderBottomRightRadius) {
            // In any-type mode these border properties are returned in display pixels rather than
            // the parsed units.
            ret = PixelUtil.toDisplayPixel(ret);
          }
        }
        return ret;
      } else if (((Length) endValue).getUnit() == Length.LengthUnit.Percent) {
        // Percent 0.2 to 0.6 at 0.5 gives 0.4, emitted as 40.0%.
        return lerp(startValue.getValue(), ((Length) endValue).getValue(), fraction) * 100 + "%";
      } else {
        return "auto";
      }
    }
    return null;
  }


  /**
   * Numbers become Fixed without conversion, strings are parsed by Length.parse, and anything
   * else, null included, is Auto.
   */
  public static Length toLength(Object value) {
    if (value instanceof Number) {
      return new Length(Length.LengthUnit.Fixed, ((Number) value).floatValue());
    } else if (value instanceof String) {
      return Length.parse((String) value);
    }
    return new Length(Length.LengthUnit.Auto);
  }
}
