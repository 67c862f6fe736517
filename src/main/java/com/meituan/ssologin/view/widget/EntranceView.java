/*
 * Builds a vertical block with an optional grey title above one horizontal, centred row of blue
 * text links. There is one link per map entry. Only an entry whose value is a View.OnClickListener
 * gets a click action.
 */
package com.meituan.ssologin.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * Row of extra entrances under the login form: an optional title, then one link per entry
 * (name -> click listener, or name -> URL opened by the given handler).
 */
public class EntranceView extends LinearLayout {

    public EntranceView(Context context, Map<String, ?> entrances, String title) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // A null or empty title adds no title view.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(0xFF999999);
            addView(titleView);
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        // A null map still adds an empty row.
        if (entrances != null) {
            // Links appear in the map's own iteration order.
            for (Map.Entry<String, ?> entry : entrances.entrySet()) {
                TextView link = new TextView(context);
                link.setText(entry.getKey());
                link.setTextColor(0xFF0A70F5);
                // The padding is in raw pixels and does not scale with screen density.
                link.setPadding(24, 12, 24, 12);
                if (entry.getValue() instanceof View.OnClickListener) {
                    link.setOnClickListener((View.OnClickListener) entry.getValue());
                }
                row.addView(link);
            }
        }
        addView(row);
    }
}
