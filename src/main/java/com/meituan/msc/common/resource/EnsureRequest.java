/*
 * Carries the paths to check, their root, a skip flag and two Callback2 modules.
 */
package com.meituan.msc.common.resource;

import com.meituan.msc.modules.manager.Callback2;

public class EnsureRequest {

  public String[] paths;
  public String root;
  public boolean skipCheck = false;
  public Callback2 sourceModule;
  public Callback2 targetModule;
}
