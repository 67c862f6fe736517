/*
 * Supplies the list logic for item data whose style decides which MtListItem layout a row uses. It
 * counts and looks up items, maps styles to view types, and reuses a recycled row only when that
 * row's style matches.
 */
package com.meituan.android.common.ui.listview;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MtListAdapterCompat {
    private List<MtListItemDataInterface> data;

    public MtListAdapterCompat() {
    }

    public int getCount() {
        return this.data.size();
    }

    public void setData(List<MtListItemDataInterface> data) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }

    }

    public int getItemViewType(int position) {
        // Positions past the end report type 0; otherwise the type is the style's integer code,
        // which ranges from 0 to 7.
        return position >= this.data.size() ? 0 : MtListItem.getStyle(this.data.get(position).getStyle());
    }

    public MtListItemDataInterface getItem(int position) {
        return position >= this.data.size() ? null : this.data.get(position);
    }

    public MtListItem getItemView(int position, View reusableView, ViewGroup parent) {
        MtListItemDataInterface data = this.getItem(position);
        if (data == null) {
            return new MtListItem(parent.getContext(), MtListItem.Style.ONELINE);
        } else {
            MtListItem reusable;
            if (reusableView instanceof MtListItem) {
                reusable = (MtListItem)reusableView;
                // A recycled row of a different style is not reused and a new one is built,
                // because each row's holder is chosen by style when the row is constructed.
                if (reusable.getStyle().equals(data.getStyle())) {
                    return reusable;
                }
            }

            reusable = new MtListItem(parent.getContext(), data.getStyle());
            return reusable;
        }
    }

    public long getItemId(int position) {
        return (long)position;
    }

    /**
     * Adapter view types must lie below this count; the largest style code, STYLE_SHOWMORE, is 7,
     * so types 0 to 7 need 8.
     */
    public int getViewTypeCount() {
        return 8;
    }
}
