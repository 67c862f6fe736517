/*
 * Provides a null-tolerant equality test, where two nulls are equal, and a varargs hash that
 * delegates to Arrays.hashCode.
 */
package com.meituan.msc.viewkit;

import java.util.Arrays;

/**
 * 对象工具类。
 */
public class ObjectUtils {

  public static boolean equalsNullSafe(Object o1, Object o2) {
    return o1 == o2 || o1 != null && o1.equals(o2);
  }

  public static int hashAll(Object... values) {
    return Arrays.hashCode(values);
  }
}
