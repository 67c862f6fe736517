/*
 * Animates colors by splitting them into ARGB channels and blending each channel linearly. init
 * stores the parsed end color in endValue, and evaluate blends a parsed start color toward it.
 */
package com.meituan.msc.uimanager.animate.value;

import android.graphics.Color;

import com.meituan.msc.mmpviews.style.ColorParser;

public class ColorValue extends ValueType {

  @Override
  public Object parse(Object startValue, int width, int height, int valueType) {
    return parseColor(startValue, width, height, valueType);
  }

  @Override
  public Object evaluate(Object startValue, float fraction) {
    return interpolateColor((ColorComponents) startValue, fraction);
  }

  /**
   * Strings go through ColorParser and Integers are used as ARGB ints; any other type leaves color
   * at 0, so all four channels are 0.
   */
  public ColorComponents parseColor(Object colorValue, int width, int height, int valueType) {
    int color = 0;
    if (colorValue instanceof String) {
      color = ColorParser.parseColor((String) colorValue);
    } else if (colorValue instanceof Integer) {
      color = (int) colorValue;
    }
    ColorComponents ret = new ColorComponents();
    ret.alpha = Color.alpha(color);
    ret.red = Color.red(color);
    ret.green = Color.green(color);
    ret.blue = Color.blue(color);
    return ret;
  }

  public Integer interpolateColor(ColorComponents startValue, float fraction) {
    // Each channel blends and truncates: alpha 0 to 255 at 0.5 gives 127. endValue must already be
    // set through init.
    int alpha = (int) (startValue.alpha + (((ColorComponents) endValue).alpha - startValue.alpha) * fraction);
    int red = (int) (startValue.red + (((ColorComponents) endValue).red - startValue.red) * fraction);
    int green = (int) (startValue.green + (((ColorComponents) endValue).green - startValue.green) * fraction);
    int blue = (int) (startValue.blue + (((ColorComponents) endValue).blue - startValue.blue) * fraction);
    return Color.argb(alpha, red, green, blue);
  }

  public static class ColorComponents {
    public int alpha, red, green, blue;
  }
}
