/*
 * Extends the scroll adapter contract with JSON data access: read all data, replace or remove by
 * position, append, or store under a key.
 */
package com.meituan.msc.mmpviews.perflist;

import android.support.v7.widget.RecyclerView;

import com.meituan.msc.mmpviews.adapter.ScrollBaseAdapter;

import org.json.JSONObject;

public interface PerfListAdapter<T extends RecyclerView.ViewHolder> extends ScrollBaseAdapter<T> {

    JSONObject getData();

    void setItemAt(int pos, JSONObject item);

    void addItem(JSONObject item);

    void putItem(JSONObject item, String key);

    void removeAt(int pos);
}
