/*
 * Shows each Configuration as a row with its name and url. The count and items are read from the
 * list passed to the constructor rather than from ArrayAdapter's own storage. Row views are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.meituan.banma.starfire.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.config.bean.Configuration;

import java.util.List;

public class ConfigurationAdapter extends ArrayAdapter<Configuration> {
    private final List<Configuration> configurations;

    public ConfigurationAdapter(Context context, List<Configuration> configurations) {
        // The superclass gets no resource id and no items, so getCount and getView must stay
        // overridden to read the held list.
        super(context, 0);
        this.configurations = configurations;
    }

    @Override
    public int getCount() {
        return configurations.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;

        // New rows are inflated and their holder stored as the tag. Recycled rows reuse that
        // holder, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_configuration, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // #. 应用数据
        final Configuration configuration = configurations.get(position);
        vh.bind(configuration);

        return convertView;
    }

    static class ViewHolder {
        TextView nameView, urlView;

        public ViewHolder(View containerView) {
            nameView = (TextView) containerView.findViewById(R.id.tv_name);
            urlView = (TextView) containerView.findViewById(R.id.tv_url);
        }

        public void bind(Configuration data) {
            nameView.setText(data.name);
            urlView.setText(data.url);
        }
    }
}
