/*
 * Shows config names as rows in a list view and reads each row's checked state back from that list
 * view, so it keeps no selection of its own. Neither setter refreshes the rows; the caller must
 * call notifyDataSetChanged after changing names or mode.
 */
package com.sankuai.meituan.dev.horn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meituan.android.common.horn.devtools.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of config names; in selection mode each row shows a checkbox that mirrors the list's
 * checked state.
 */
public class HornConfigAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Holds the checked state; getView asks it for each position.
     */
    private final AbsListView listView;
    private List<String> configNames = new ArrayList<>();
    private boolean selectionMode;

    public HornConfigAdapter(Context context, AbsListView listView) {
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
    }

    public List<String> getConfigNames() {
        return configNames;
    }

    public void setConfigNames(List<String> configNames) {
        // Stores the given list as it is and does not copy it.
        this.configNames = configNames;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getCount() {
        return configNames.size();
    }

    @Override
    public Object getItem(int position) {
        return configNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled row is offered, and every row is fully rebound
        // below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.horn_config_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_config_name)).setText(configNames.get(position));
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_config_select);
        checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // The checkbox is set on every bind so a recycled row never keeps another row's checked
        // state.
        checkBox.setChecked(listView.isItemChecked(position));
        return convertView;
    }
}
