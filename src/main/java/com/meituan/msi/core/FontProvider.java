package com.meituan.msi.core;

import android.graphics.Typeface;

/**
 * Implementations turn a family name into a Typeface to render with.
 */
public interface FontProvider {
  /**
   * 加载字体
   *
   * @param familyName 字体名称
   */
  Typeface loadTypeface(String familyName);
}
