/*
 * A RecyclerView adapter that renders BottomSheetData.list in both styles. The type picks the item
 * layout when a holder is created, and each bound row shows the item's drawable (hidden when null)
 * and its name. Clicking a row first dismisses the dialog the adapter was given, then reports the
 * item and its current adapter position to the click listener. Counting and lookups go through
 * getItemCount, so a null data object or null list behaves as an empty list.
 */
package com.meituan.android.common.ui.bottomsheets.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.common.ui.R;
import com.meituan.android.common.ui.bottomsheets.BottomSheet;
import com.meituan.android.common.ui.bottomsheets.model.BottomSheetData;

public class BottomSheetGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private BottomSheetDialog bottomSheetDialog;
    private BottomSheetData bottomSheetData;
    private BottomSheet.OnListItemClickListener onListItemClickListener;
    private int type;

    public BottomSheetGridAdapter(@NonNull Context context) {
        // This constructor starts with empty data, list style and no dialog or listener; the
        // setters below can fill these in later.
        this(context,new BottomSheetData(),BottomSheet.LISTVIEW_TYPE,null,null);
    }

    public BottomSheetGridAdapter(@NonNull Context context, @NonNull BottomSheetData bottomSheetData, @NonNull int type, BottomSheetDialog bottomSheetDialog, BottomSheet.OnListItemClickListener onListItemClickListener) {
        this.context = context;
        this.bottomSheetData = bottomSheetData;
        this.type = type;
        this.bottomSheetDialog = bottomSheetDialog;
        this.onListItemClickListener = onListItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // One holder class serves both layouts, so the list item and grid item layouts must both
        // provide the bottom_sheets_image and bottom_sheets_name ids.
        if (type == BottomSheet.LISTVIEW_TYPE) {
            return new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.commonui_bottomsheets_listitem, viewGroup, false));
        } else if (type == BottomSheet.GRIDVIEW_TYPE) {
            return new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.commonui_bottomsheets_griditem, viewGroup, false));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof GridViewHolder) {
            final GridViewHolder gridViewHolder = (GridViewHolder) viewHolder;
            final BottomSheetData.BottomSheetListItemModel itemModel = getItemData(i);
            // Positions outside the list return null, and the recycled row is left unchanged
            // rather than rebound.
            if (itemModel == null) {
                return;
            }
            // GONE removes the image from the layout, so text-only rows take no space for it.
            if (itemModel.drawable == null) {
                gridViewHolder.img.setVisibility(View.GONE);
            } else {
                gridViewHolder.img.setVisibility(View.VISIBLE);
                gridViewHolder.img.setImageDrawable(itemModel.drawable);
            }
            gridViewHolder.name.setText(itemModel.name);
            // A new listener is set on each bind, so the captured itemModel matches the row's
            // current data after recycling.
            gridViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bottomSheetDialog != null) {
                        bottomSheetDialog.dismiss();
                    }
                    if (onListItemClickListener != null) {
                        // getAdapterPosition is read at click time rather than using i, so the
                        // reported position reflects later changes in the adapter.
                        onListItemClickListener.onListItemClick(itemModel, gridViewHolder.getAdapterPosition());
                    }
                }
            });
        }
    }

    private BottomSheetData.BottomSheetListItemModel getItemData(int position) {

        BottomSheetData.BottomSheetListItemModel listItemModel = null;
        // The bounds check uses getItemCount, which also covers a null list, so list.get is
        // reached only when the list exists and the index is valid. For example, with 3 items,
        // positions 0 to 2 return items and position 3 returns null.
        if (position >= 0 && position < getItemCount()) {
            listItemModel = bottomSheetData.list.get(position);
        }
        return listItemModel;
    }

    @Override
    public int getItemCount() {
        return bottomSheetData == null || bottomSheetData.list == null ? 0 : bottomSheetData.list.size();
    }


    private class GridViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView name;

        public GridViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.bottom_sheets_image);
            name = itemView.findViewById(R.id.bottom_sheets_name);

        }
    }

    /**
     * These setters only change fields and do not call notifyDataSetChanged, so a change appears
     * after the next rebind.
     */
    public void setData(BottomSheetData bottomSheetData) {
        this.bottomSheetData = bottomSheetData;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBottomSheetDialog(BottomSheetDialog bottomSheetDialog) {
        this.bottomSheetDialog = bottomSheetDialog;
    }

    public void setOnListItemClickListener(BottomSheet.OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }


}
