/*
 * Walks a view tree depth-first, counting every view including the root and recording the deepest
 * level, with the root at depth 0. For example, a root with one child gives a count of 2 and a
 * depth of 1. Totals accumulate across countViews calls on the same instance.
 */
package com.meituan.msc.viewkit;

import android.view.View;
import android.view.ViewGroup;

public class ViewTreeStats {

  private int viewCount = 0;
  private int maxDepth = 0;

  public void countViews(View root) {
    if (root == null) {
      return;
    }
    visit(root, 0);
  }

  private void visit(View view, int depth) {
    viewCount++;
    maxDepth = Math.max(maxDepth, depth);
    if (view instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) view;
      for (int i = 0; i < vg.getChildCount(); i++) {
        visit(vg.getChildAt(i), depth + 1);
      }
    }
  }

  public int getViewCount() {
    return viewCount;
  }

  public int getMaxDepth() {
    return maxDepth;
  }
}
