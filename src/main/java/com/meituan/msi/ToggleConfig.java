/*
 * Holds one mutable on/off flag, false until set.
 */
package com.meituan.msi;

public class ToggleConfig {
  public boolean enabled;
}
