/*
 * Base for animatable value kinds: init records the property and parses the end value, and
 * evaluate blends a parsed start value toward it. V is the raw input type, T the parsed form and R
 * what evaluate returns.
 */
package com.meituan.msc.uimanager.animate.value;

import com.meituan.msc.uimanager.animate.model.AnimatedProperty;

public abstract class ValueType<V, T, R> {
  static public int TYPE_ANY = 1, TYPE_NUMBER = 0, TYPE_PIXEL = 2;

  public AnimatedProperty property;
  public T endValue;

  public void init(AnimatedProperty property, V valueInput, int width, int height, int valueType) {
    this.property = property;
    // property is set first because parse implementations may read it.
    this.endValue = parse(valueInput, width, height, valueType);
  }

  public abstract T parse(V valueInput, int width, int height, int valueType);

  public abstract R evaluate(T startValue, float fraction);

  protected double lerp(double from, double to, double fraction) {
    // Both branches give the same linear blend: 10 to 4 at 0.25 gives 10 - 6 * 0.25 = 8.5.
    if (from > to) {
      return from - (from - to) * fraction;
    }
    return from + (to - from) * fraction;
  }
}
