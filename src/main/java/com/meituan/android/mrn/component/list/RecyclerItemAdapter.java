package com.meituan.android.mrn.component.list;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Item contract modelled on RecyclerView.Adapter, where T is the holder type it creates and binds.
 */
public interface RecyclerItemAdapter<T extends RecyclerView.ViewHolder> {

  int getItemType(int position);

  /**
   * Returns the total number of items in the data set hold by the adapter.
   *
   * @return The total number of items in this adapter.
   */
  int getItemCount();

  /**
   * Returns the stable ID for the item at <code>position</code>.
   *
   * @param position Adapter position to query
   * @return the stable ID of the item at position
   */
  long getItemId(int position);


  /**
   * Called when creating a new ViewHolder.
   *
   * @param parent The ViewGroup into which the new View will be added after it is bound to an
   * adapter position.
   * @param viewType The view type of the new View.
   * @return A new ViewHolder that holds a View of the given view type.
   */
  T createViewHolder(ViewGroup parent, int viewType);

  /**
   * Updates the contents of the holder's itemView to reflect the item at the given position.
   *
   * @param holder The ViewHolder which should be updated to represent the contents of the item at
   * the given position in the data set.
   * @param position The position of the item within the adapter's data set.
   */
  void bindViewHolder(T holder, int position);

  /**
   * Called when a view created by this adapter is recycled.
   *
   * @param holder The ViewHolder for the view being recycled
   */
  void onViewRecycled(T holder);

  /**
   * Same contract as RecyclerView.Adapter.onFailedToRecycleView: returning true recycles a holder
   * that still has transient state.
   */
  boolean onFailedToRecycle(T holder);

  void clearItems();

}
