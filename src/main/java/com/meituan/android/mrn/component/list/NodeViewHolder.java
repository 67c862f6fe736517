/*
 * Pairs a RecyclerView item view with the HashedShadowNode it renders. setNode swaps the node when
 * the holder is rebound. The holder can also clear drawing left on the view's overlay, and it
 * prints its view type and node for debugging.
 */
package com.meituan.android.mrn.component.list;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewOverlay;

import com.meituan.android.mrn.component.list.node.HashedShadowNode;

public class NodeViewHolder extends RecyclerView.ViewHolder {

  private HashedShadowNode node;

  public NodeViewHolder(View itemView, HashedShadowNode node) {
    super(itemView);
    // A null node leaves the field null, the same result a direct assignment would give.
    if (node != null) {
      this.node = node;
    }
  }

  public HashedShadowNode getNode() {
    return node;
  }

  public void setNode(HashedShadowNode node) {
    this.node = node;
  }

  public void clearOverlay() {
    // View.getOverlay only exists from API 18 (JELLY_BEAN_MR2), so older devices skip the clear.
    if (this.itemView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      ViewOverlay overlay = this.itemView.getOverlay();
      if (overlay != null) {
        overlay.clear();
      }
    }
  }

  /**
   * 可以直接操作itemView的prop
   */
  public View getItemView() {
    return itemView;
  }

  @Override
  public String toString() {
    HashedShadowNode n = getNode();
    // A holder with no node prints "null" instead of calling getDescription.
    return super.toString() + ", mViewType=" + getItemViewType() + ",mNode=" + (n == null ? "null" : n.getDescription())
        + "}";
  }

}
