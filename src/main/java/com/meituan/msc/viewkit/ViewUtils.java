/*
 * View helpers: the status bar height from the system dimension resource, tree statistics through
 * ViewTreeStats, and searches for the nearest ancestor or first descendant of a given class.
 */
package com.meituan.msc.viewkit;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    public static int getStatusBarHeight(Context context) {
        Resources res = Resources.getSystem();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        // The method returns 0 when the platform has no such dimension resource.
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

  public static ViewTreeStats analyzeView(View view) {
    ViewTreeStats stats = new ViewTreeStats();
    stats.countViews(view);
    return stats;
  }

  public static <T extends View> T findAncestor(View v, Class<T> clazz) {
    if (v == null) {
      return null;
    }
    // The walk stops with null at the first parent that is not a View, such as a view root; the
    // starting view itself is never tested.
    if (!(v.getParent() instanceof View)) {
      return null;
    }
    View parent = (View) v.getParent();
    while (parent != null) {
      if (clazz.isInstance(parent)) {
        return (T) parent;
      }
      if (!(parent.getParent() instanceof View)) {
        return null;
      }
      parent = (View) parent.getParent();
    }
    return null;
  }

  public static <T extends View> T findDescendant(ViewGroup vg, Class<T> clazz) {
    if (vg == null) {
      return null;
    }
    // The search is depth-first in child order, so a match deep inside an early child wins over a
    // direct child later in the list; the group itself is not tested.
    for (int i = 0; i < vg.getChildCount(); i++) {
      View child = vg.getChildAt(i);
      if (clazz.isInstance(child)) {
        return (T) child;
      }
      if (child instanceof ViewGroup) {
        View candidate = findDescendant((ViewGroup) child, clazz);
        if (candidate != null) {
          return (T) candidate;
        }
      }
    }
    return null;
  }
}
