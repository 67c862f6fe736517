/*
 * Lists environment switches grouped by a one-character type, with a header row above the first
 * item of each type and a switch for each item. Flipping a switch asks HornDeveloperKit to change
 * that key's environment and shows a toast. It then rereads the state from InnerHorn's manager and
 * redraws the list. The list is supplied by setItems and must be grouped by type for each header
 * to appear once per group.
 */
package com.sankuai.meituan.dev.horn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.android.common.horn.devtools.R;
import com.meituan.android.common.horn2.InnerHorn;

import java.util.List;

public class HornDebugAdapter extends BaseAdapter {
    private List<SettingItem> items;
    private LayoutInflater inflater;
    private Context context;

    public HornDebugAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<SettingItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for rows before setItems is called.
        return items == null ? 0 : items.size();
    }

    public SettingItem getItemAt(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.horn_debug_setting_item, parent, false);
            holder.typeTag = (TextView)convertView.findViewById(R.id.type_tag);
            holder.switchButton = (Switch)convertView.findViewById(R.id.switchButton);
            holder.header = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final SettingItem item = items.get(position);
        holder.header.setText(String.valueOf(item.getType()).toUpperCase());
        // The header shows only when the type differs from the previous row: for types a, a, b the
        // headers appear at rows 0 and 2.
        if (position == 0) {
            holder.header.setVisibility(View.VISIBLE);
        } else {
            if (items.get(position - 1).getType() != item.getType()) {
                holder.header.setVisibility(View.VISIBLE);
            } else {
                holder.header.setVisibility(View.GONE);
            }
        }
        if (item != null) {
            holder.typeTag.setText(item.getTitle());
            holder.switchButton.setChecked(item.isEnabled());
            holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // setChecked on a recycled row fires the listener still attached from its
                    // previous item; checking isPressed ignores those calls and acts only on a
                    // user touch.
                    if(!buttonView.isPressed()) {
                        return;
                    }

                    HornDeveloperKit.debug(context, item.getTitle(), isChecked);

                    String msg = "切换到" + (isChecked ? "测试" : "正式") + "环境" + ", 已强制刷新";

                    Toast.makeText(buttonView.getContext(), msg, Toast.LENGTH_SHORT).show();
                    // The state is reread from the manager rather than taken from isChecked, so
                    // the row shows what the manager actually reports.
                    item.setEnabled(InnerHorn.sManager.isTypeDebug(item.getTitle()));
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * Returns the first row of the given type, or -1 when there is none, for example to jump to a
     * section.
     */
    public int indexOfType(char type) {
        for (int i=0; i<getCount(); i++) {
            if (items.get(i).getType() == type) {
                return i;
            }
        }
        return -1;
    }

    private static class ViewHolder {
        TextView typeTag;
        TextView header;
        Switch switchButton;
    }

    /**
     * One switch row: the title is the key, enabled says whether the key is in the test
     * environment, and type is the group shown uppercased as the header.
     */
    public static class SettingItem {

        private String title; // 作为 key 用来查询环境
        private boolean enabled; // 是否处于测试环境
        private char type;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public char getType() {
            return type;
        }

        public void setType(char type) {
            this.type = type;
        }
    }
}
