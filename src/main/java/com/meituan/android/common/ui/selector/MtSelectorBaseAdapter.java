package com.meituan.android.common.ui.selector;

import android.widget.BaseAdapter;

/**
 * Adapter of a selector column: its items are the texts of the column's model.
 */
abstract class MtSelectorBaseAdapter extends BaseAdapter {

    abstract void setData(MtSelectorModel data);

    @Override
    public abstract String getItem(int position);
}
