/*
 * Holds a page path and its launch start time as package-visible fields.
 */
package com.meituan.msc.modules.page;

public class PageLaunchInfo {
  String pagePath;
  long startTime;
}
